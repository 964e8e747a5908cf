package de.rendavia.mticket.model.ticket;

/**
 * Rotates a header image at the given speed.
 */
public class CircularAnimation extends Animation2 {

    /**
     * 90 is the speed when the data gives none.
     */
    private int speed = 90;
    private String type = "circular";

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getSpeed() {
        return speed;
    }
}
