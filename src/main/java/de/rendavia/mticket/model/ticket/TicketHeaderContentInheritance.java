package de.rendavia.mticket.model.ticket;

/**
 * Content of type "inherit": the area takes the content of the global compilation.
 */
public class TicketHeaderContentInheritance extends TicketHeaderContent {

    /**
     * Carries no data; the global compilation supplies the content for this area.
     */
    @Override
    public String getType() {
        return TYPE_INHERIT;
    }
}
