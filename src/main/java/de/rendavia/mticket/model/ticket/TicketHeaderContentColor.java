package de.rendavia.mticket.model.ticket;

/**
 * Content of type "color": fills the area with one colour.
 */
public class TicketHeaderContentColor extends TicketHeaderContent {

    private String color;

    @Override
    public String getType() {
        return TYPE_COLOR;
    }

    public String getColor() {
        return color;
    }

    /**
     * Settable after parsing, so the colour can be replaced in place.
     */
    public void setColor(String color) {
        this.color = color;
    }
}
