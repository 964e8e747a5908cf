package de.rendavia.mticket.model.ticket;

/**
 * An element shown in an area of the ticket header (text, color, gradient, image, ...); the JSON
 * "type" tells the kinds apart.
 */
public abstract class TicketHeaderElement {

    /**
     * When the JSON omits these keys, width falls back to 100 and every margin to 0.
     */
    private int width = 100;

    @com.google.gson.annotations.SerializedName("margin_left")
    private int marginLeft = 0;

    @com.google.gson.annotations.SerializedName("margin_right")
    private int marginRight = 0;

    @com.google.gson.annotations.SerializedName("margin_top")
    private int marginTop = 0;

    @com.google.gson.annotations.SerializedName("margin_bottom")
    private int marginBottom = 0;

    public int getWidth() {
        return width;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    /**
     * Each subclass returns its fixed JSON type name; toString prints it to tell the elements
     * apart.
     */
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
