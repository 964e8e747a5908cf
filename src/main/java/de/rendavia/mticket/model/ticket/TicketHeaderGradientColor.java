package de.rendavia.mticket.model.ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * A gradient of one to three colors filling a header area; type "gradient_color". A direction
 * other than "horizontal" runs top to bottom.
 */
public class TicketHeaderGradientColor extends TicketHeaderElement {

    private String direction;
    /**
     * Empty by default, so a missing colors key yields an empty list, not null.
     */
    private List<String> colors = new ArrayList<>();

    @Override
    public String getType() {
        // This is the same type name that TicketHeaderContentGradient returns.
        return "gradient_color";
    }

    public String getDirection() {
        return direction;
    }

    public List<String> getColors() {
        return colors;
    }

    @Override
    public String toString() {
        return "TicketHeaderGradientColor{direction='" + direction + "', colors=" + colors + '}';
    }
}
