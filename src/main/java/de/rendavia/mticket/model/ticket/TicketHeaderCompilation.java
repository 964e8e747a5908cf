package de.rendavia.mticket.model.ticket;

/**
 * The header allows to display a main header, which allow to color and/or supply a background image.
 * It also allows to pass up to 4 foreground contents to be displayed.
 */
public class TicketHeaderCompilation {

    /**
     * Identification string for the background area
     */
    public static final String AREA_BACKGROUND = "background";
    /**
     * Identification string for the left area
     */
    public static final String AREA_LEFT = "left";
    /**
     * Identification string for the top area
     */
    public static final String AREA_TOP = "top";
    /**
     * Identification string for the bottom area
     */
    public static final String AREA_BOTTOM = "bottom";
    /**
     * Identification string for the right area
     */
    public static final String AREA_RIGHT = "right";

    private TicketHeaderContent background = new TicketHeaderContentInheritance();
    private TicketHeaderContent left = new TicketHeaderContentInheritance();
    private TicketHeaderContent top = new TicketHeaderContentInheritance();
    private TicketHeaderContent bottom = new TicketHeaderContentInheritance();
    private TicketHeaderContent right = new TicketHeaderContentInheritance();
    /**
     * The layout is not part of isEmpty, hashCode or equals.
     */
    private TicketHeaderLayout ticketHeaderLayout = null;

    /**
     * Assigns new inheritance content again, replacing the objects the field initializers created.
     */
    public TicketHeaderCompilation() {
        this.background = new TicketHeaderContentInheritance();

        this.left = new TicketHeaderContentInheritance();
        this.top = new TicketHeaderContentInheritance();
        this.bottom = new TicketHeaderContentInheritance();
        this.right = new TicketHeaderContentInheritance();
    }

    /**
     * If there are '0' elements
     *
     * @return boolean
     */
    public boolean isEmpty() {
        return (background == null) && (left == null) && (top == null) && (right == null) && (bottom == null);
    }

    /**
     * Compares areas through their own equals; TicketHeaderContent defines none here, so only
     * subclasses that override it can compare by value.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = prime + ((background == null) ? 0 : background.hashCode());
        result = prime * result + ((bottom == null) ? 0 : bottom.hashCode());
        result = prime * result + ((left == null) ? 0 : left.hashCode());
        result = prime * result + ((right == null) ? 0 : right.hashCode());
        result = prime * result + ((top == null) ? 0 : top.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TicketHeaderCompilation other = (TicketHeaderCompilation) obj;
        if (background == null) {
            if (other.background != null) {
                return false;
            }
        } else if (!background.equals(other.background)) {
            return false;
        }
        if (bottom == null) {
            if (other.bottom != null) {
                return false;
            }
        } else if (!bottom.equals(other.bottom)) {
            return false;
        }
        if (left == null) {
            if (other.left != null) {
                return false;
            }
        } else if (!left.equals(other.left)) {
            return false;
        }
        if (right == null) {
            if (other.right != null) {
                return false;
            }
        } else if (!right.equals(other.right)) {
            return false;
        }
        if (top == null) {
            if (other.top != null) {
                return false;
            }
        } else if (!top.equals(other.top)) {
            return false;
        }
        return true;
    }

    /**
     * May return null when the area was cleared, as ipsiHeaderHack does for the four foreground
     * areas.
     */
    public TicketHeaderContent getBackground() {
        return background;
    }

    public TicketHeaderContent getBottom() {
        return bottom;
    }

    public TicketHeaderContent getLeft() {
        return left;
    }

    public TicketHeaderContent getRight() {
        return right;
    }

    public TicketHeaderLayout getTicketHeaderLayout() {
        return ticketHeaderLayout;
    }

    public TicketHeaderContent getTop() {
        return top;
    }

    /**
     * Set the background for the ticket header
     *
     * @param background TicketHeaderContent
     */
    public void setBackground(TicketHeaderContent background) {
        this.background = background;
    }

    /**
     * Set the bottom content for the ticket header
     *
     * @param bottom TicketHeaderContent
     */
    public void setBottom(TicketHeaderContent bottom) {
        this.bottom = bottom;
    }

    /**
     * Set the left content for the ticket header
     *
     * @param left TicketHeaderContent
     */
    public void setLeft(TicketHeaderContent left) {
        this.left = left;
    }

    /**
     * Set the right content for the ticket header
     *
     * @param right TicketHeaderContent
     */
    public void setRight(TicketHeaderContent right) {
        this.right = right;
    }

    public void setTicketHeaderLayout(TicketHeaderLayout ticketHeaderLayout) {
        this.ticketHeaderLayout = ticketHeaderLayout;
    }

    /**
     * Set the top content for the ticket header
     *
     * @param top TicketHeaderContent
     */
    public void setTop(TicketHeaderContent top) {
        this.top = top;
    }
}
