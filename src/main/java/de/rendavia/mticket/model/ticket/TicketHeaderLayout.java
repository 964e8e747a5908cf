/*
 * Mutable holder for the element of each of five header areas, filled through the setters and read
 * back through the getters; nothing here checks a value or fills in a default, so a caller reading
 * an area must handle null.
 */
package de.rendavia.mticket.model.ticket;

/**
 * The elements of the five areas of a ticket header: background, left, top, bottom and right.
 * An area without element stays null.
 */
public class TicketHeaderLayout {

    /**
     * Each area field holds exactly the element last passed to its setter; an inherit element is
     * stored as it is and is not resolved against any other header here.
     */
    private TicketHeaderElement background;
    private TicketHeaderElement left;
    private TicketHeaderElement top;
    private TicketHeaderElement bottom;
    private TicketHeaderElement right;

    public TicketHeaderElement getBackground() {
        return background;
    }

    public void setBackground(TicketHeaderElement background) {
        this.background = background;
    }

    public TicketHeaderElement getLeft() {
        return left;
    }

    public void setLeft(TicketHeaderElement left) {
        this.left = left;
    }

    public TicketHeaderElement getTop() {
        return top;
    }

    public void setTop(TicketHeaderElement top) {
        this.top = top;
    }

    public TicketHeaderElement getBottom() {
        return bottom;
    }

    public void setBottom(TicketHeaderElement bottom) {
        this.bottom = bottom;
    }

    public TicketHeaderElement getRight() {
        return right;
    }

    public void setRight(TicketHeaderElement right) {
        this.right = right;
    }

    @Override
    public String toString() {
        // The concatenation calls each element's own toString, and an empty area prints as "null",
        // for example "TicketHeaderLayout{background=null, left=...".
        return "TicketHeaderLayout{background=" + background + ", left=" + left + ", top=" + top
                + ", bottom=" + bottom + ", right=" + right + '}';
    }
}
