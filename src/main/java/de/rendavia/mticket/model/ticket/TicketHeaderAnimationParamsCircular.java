/*
 * Settings for a circular header animation, with speed 90 and type "circular" by default.
 */
package de.rendavia.mticket.model.ticket;

public class TicketHeaderAnimationParamsCircular extends TicketHeaderAnimationParams {

    private int speed = 90;

    private String type = TYPE_CIRCULAR;

    public TicketHeaderAnimationParamsCircular() {
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Example at defaults: result starts at 31 + 90 = 121 before the type hash is mixed in.
        int result = prime + speed;
        result = prime * result + ((type == null) ? 0 : type.hashCode());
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
        TicketHeaderAnimationParamsCircular other = (TicketHeaderAnimationParamsCircular) obj;
        // Only speed and type are compared; the inherited switched flag is ignored, so two
        // instances differing only in it are equal.
        if (speed != other.speed) {
            return false;
        }
        if (type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!type.equals(other.type)) {
            return false;
        }
        return true;
    }

    @Override
    public int getSpeed() {
        return speed;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
