/*
 * Pairs a ticket id with a customer code and adds an anonymous flag. The flag is marked transient,
 * so any serializer that honors that modifier leaves it out.
 */
package de.rendavia.mticket.model.ticket;

/**
 * Common identifiers for ticket tasks
 */
public final class TicketIdentifier {
    private String ticket_id;
    private String customer_code;
    private transient boolean anonymous;

    public final String getCustomerCode() {
        return customer_code;
    }

    public final String getTicketId() {
        return ticket_id;
    }

    public final boolean isAnonymous() {
        return anonymous;
    }

    public final void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public final void setCustomerCode(String customerCode) {
        this.customer_code = customerCode;
    }

    public final void setTicketId(String ticketId) {
        this.ticket_id = ticketId;
    }

    /**
     * One identifier per plain ticket id, as the download worker receives them in its input data.
     */
    public static java.util.ArrayList<TicketIdentifier> getFromTicketIdArray(String[] ticketIds) {
        // Sizes the list to the array length up front. An empty array gives an empty list, and a
        // null array throws NullPointerException.
        java.util.ArrayList<TicketIdentifier> identifiers = new java.util.ArrayList<>(ticketIds.length);
        for (String ticketId : ticketIds) {
            // Each identifier gets only its ticket id, so customer_code stays null and anonymous
            // stays false. Duplicate ids give separate entries, kept in input order.
            TicketIdentifier identifier = new TicketIdentifier();
            identifier.setTicketId(ticketId);
            identifiers.add(identifier);
        }
        return identifiers;
    }

    @Override
    public final String toString() {
        return "TicketIdentifier{" +
                "ticket_id='" + ticket_id + '\'' +
                ", customer_code='" + customer_code + '\'' +
                ", anonymous=" + anonymous +
                '}';
    }
}
