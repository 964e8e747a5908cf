package de.rendavia.mticket.model.ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of type "gradient_color": a gradient of the given colours in the given direction.
 */
public class TicketHeaderContentGradient extends TicketHeaderContent {

    private String direction;
    /**
     * Starts as an empty list, so a missing colors key yields no colours rather than null.
     */
    private List<String> colors = new ArrayList<>();

    @Override
    public String getType() {
        return TYPE_GRADIENT;
    }

    public String getDirection() {
        return direction;
    }

    public List<String> getColors() {
        return colors;
    }
}
