/*
 * Adds a ticket's purchase details (name, purchase id, validity end, description) to the product
 * fields inherited from ProductData. The four setters come through TicketDataSettable, so code can
 * fill them without knowing which purchase class it holds.
 */
package de.rendavia.mticket.productdata;

import de.rendavia.mticket.RenteRoMobileShopPurchaseWithProductData;

import java.util.Date;

public class PurchaseWithProductData extends ProductData implements RenteRoMobileShopPurchaseWithProductData, TicketDataSettable {
    private String description;
    private String purchaseId;
    private String ticketName;
    private Date validityEnd;

    /**
     * Lists this class's fields first, then appends the superclass's text after a space, so the
     * inherited product fields follow.
     */
    public String toString() {
        return "PurchaseWithProductData{ticketName='" + this.ticketName + "', purchaseId='" + this.purchaseId + "', validityEnd=" + this.validityEnd + ", description='" + this.description + "'} " + super.toString();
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

    public void setTMSValidityEnd(Date validityEnd) {
        this.validityEnd = validityEnd;
    }
}
