/*
 * Pairs the same four purchase fields (ticket name, purchase id, validity end, description) with
 * data inherited from SimpleProductData instead of ProductData. Through TicketDataSettable it can
 * be filled by the same code that fills the other purchase class.
 */
package de.rendavia.mticket.productdata;

import de.rendavia.mticket.RenteRoMobileShopPurchaseWithSimpleProductData;

import java.util.Date;

public class PurchaseWithSimpleProductData extends SimpleProductData implements RenteRoMobileShopPurchaseWithSimpleProductData, TicketDataSettable {
    private String description;
    private String purchaseId;
    private String ticketName;
    private Date validityEnd;

    public String toString() {
        return "PurchaseWithSimpleProductData{ticketName='" + this.ticketName + "', purchaseId='" + this.purchaseId + "', validityEnd=" + this.validityEnd + ", description='" + this.description + "'} " + super.toString();
    }

    public String getTMSDescription() {
        return this.description;
    }

    public String getTMSPurchaseId() {
        return this.purchaseId;
    }

    public String getTMSTicketName() {
        return this.ticketName;
    }

    public Date getTMSValidityEnd() {
        return this.validityEnd;
    }

    public void setTMSDescription(String description) {
        this.description = description;
    }

    public void setTMSPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setTMSTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    /**
     * The Date reference is stored as given, so changing that Date object later also changes the
     * value returned here.
     */
    public void setTMSValidityEnd(Date validityEnd) {
        this.validityEnd = validityEnd;
    }
}
