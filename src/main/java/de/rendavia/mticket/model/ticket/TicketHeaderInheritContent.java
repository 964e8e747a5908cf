package de.rendavia.mticket.model.ticket;

/**
 * Element of type "inherit": the area takes the element of the global header.
 */
public class TicketHeaderInheritContent extends TicketHeaderElement {

    @Override
    public String getType() {
        // Holds no data; the global header supplies the element for this area.
        return "inherit";
    }
}
