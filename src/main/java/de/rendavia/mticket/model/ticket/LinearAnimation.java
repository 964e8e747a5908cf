package de.rendavia.mticket.model.ticket;

/**
 * Moves a header image horizontally or vertically; the mode says whether it restarts or turns
 * back at the end.
 */
public class LinearAnimation extends Animation2 {

    /**
     * 100 is the speed when the data gives none.
     */
    private int speed = 100;
    /**
     * A field, not a constant, so a type value in the data would replace it.
     */
    private String type = "linear";

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getSpeed() {
        return speed;
    }
}
