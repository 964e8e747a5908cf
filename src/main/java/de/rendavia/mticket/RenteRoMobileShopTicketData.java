package de.rendavia.mticket;

import java.util.Date;

/**
 * Read-only ticket data of one purchase.
 */
public interface RenteRoMobileShopTicketData {
    /**
     * Get the transaction id for this ticket (i.e. "purchase")
     *
     * @return Transaction ID of this purchase
     */
    String getTMSPurchaseId();

    /**
     * Returns the description of this purchase (if any)
     *
     * @return Description of this purchase
     */
    String getTMSDescription();

    /**
     * Returns the name of this purchase (if any)
     *
     * @return Name of this purchase
     */
    String getTMSTicketName();

    /**
     * Returns a date with the point in time this purchase is valid until
     *
     * @return Date this purchase is valid until
     */
    Date getTMSValidityEnd();

}
