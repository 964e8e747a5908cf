/*
 * Lets callers set the four purchase fields in the same way on any purchase data class that
 * implements it.
 */
package de.rendavia.mticket.productdata;

import java.util.Date;

public interface TicketDataSettable {
    void setTMSDescription(String description);

    void setTMSPurchaseId(String purchaseId);

    void setTMSTicketName(String ticketName);

    void setTMSValidityEnd(Date validityEnd);
}
