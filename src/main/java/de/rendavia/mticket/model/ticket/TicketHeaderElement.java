package de.rendavia.mticket.model.ticket;

/**
 * An element shown in an area of the ticket header (text, color, gradient, image, ...); the JSON
 * "type" tells the kinds apart.
 */
public abstract class TicketHeaderElement {

    public abstract String getType();

    /**
     * Hook called by TicketContent.initSecurityAnimation after the header is reset; elements
     * override it to change the content.
     */
    public void apply(TicketContent content) {
        // Do nothing
    }

    @Override
    public String toString() {
        return "TicketHeaderElement{type='" + getType() + "'}";
    }
}
