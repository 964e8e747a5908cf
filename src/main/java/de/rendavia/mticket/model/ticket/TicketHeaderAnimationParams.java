/*
 * Base type for header animation settings. Subclasses supply the type and speed, and this class
 * keeps the shared switched flag and builds a debug string from both.
 */
package de.rendavia.mticket.model.ticket;

public abstract class TicketHeaderAnimationParams {

    public static final String ANIMATION = "animation";
    public static final String TYPE = "type";
    public static final String TYPE_LINEAR = "linear";
    public static final String TYPE_CIRCULAR = "circular";

    protected boolean switched = false;

    public TicketHeaderAnimationParams() {
    }

    public abstract int getSpeed();

    public abstract String getType();

    public boolean isSwitched() {
        return switched;
    }

    public abstract void setSpeed(int speed);

    public void setSwitched(boolean switched) {
        this.switched = switched;
    }

    @Override
    public String toString() {
        // With a linear subclass at its defaults this gives " ANIMATION: type: linear switched:
        // false speed: 100".
        String debug = " " + "ANIMATION" + ": " + TYPE + ": " + getType();

        debug += " " + "switched" + ": " + isSwitched() + " " + "speed" + ": " + getSpeed();

        return debug;
    }
}
