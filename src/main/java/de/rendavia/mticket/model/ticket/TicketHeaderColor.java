package de.rendavia.mticket.model.ticket;

/**
 * A single color filling a header area; type "color".
 */
public class TicketHeaderColor extends TicketHeaderElement {

    /**
     * Kept as the string from the data; it is parsed into a colour where it is drawn.
     */
    private String color;

    @Override
    public String getType() {
        return "color";
    }

    public String getColor() {
        return color;
    }

    /**
     * Removes the color, so the area is drawn without one (GraphicUtils.parseColor gives 0).
     */
    public void resetColor() {
        color = null;
    }

    @Override
    public String toString() {
        return "TicketHeaderColor{color='" + color + "'}";
    }
}
