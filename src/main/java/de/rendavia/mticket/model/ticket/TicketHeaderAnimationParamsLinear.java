/*
 * Settings for a linear header animation. It adds a direction and a repeat mode to the shared
 * speed and type, with defaults of speed 100, mode "repeat" and type "linear", and direction
 * unset. The DIRECTION_ and MODE_ constants name the accepted values, but the setters store any
 * string unchecked.
 */
package de.rendavia.mticket.model.ticket;

public class TicketHeaderAnimationParamsLinear extends TicketHeaderAnimationParams {

    public static final String DIRECTION_HORIZONTAL = "horizontal";
    public static final String DIRECTION_VERTICAL = "vertical";
    public static final String MODE_REPEAT = "repeat";
    public static final String MODE_REPEAT_REVERSED = "repeat_reversed";
    public static final String MODE_REPEAT_MIRRORED = "repeat_mirrored";

    /**
     * Stays null until setDirection is called; equals, hashCode and toString all handle the null.
     */
    private String direction;

    private String mode = MODE_REPEAT;

    private int speed = 100;

    private String type = TYPE_LINEAR;

    public TicketHeaderAnimationParamsLinear() {
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Folds direction, mode, speed and type in that order, each null string counting as 0,
        // matching the fields equals compares.
        int result = prime + ((direction == null) ? 0 : direction.hashCode());
        result = prime * result + ((mode == null) ? 0 : mode.hashCode());
        result = prime * result + speed;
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
        TicketHeaderAnimationParamsLinear other = (TicketHeaderAnimationParamsLinear) obj;
        // The inherited switched flag is not compared, so it does not affect equality or the hash.
        if (direction == null) {
            if (other.direction != null) {
                return false;
            }
        } else if (!direction.equals(other.direction)) {
            return false;
        }
        if (mode == null) {
            if (other.mode != null) {
                return false;
            }
        } else if (!mode.equals(other.mode)) {
            return false;
        }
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

    public String getDirection() {
        return direction;
    }

    public String getMode() {
        return mode;
    }

    @Override
    public int getSpeed() {
        return speed;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        // Extends the base text; at defaults it ends with " direction: null mode: repeat".
        String debug = super.toString();

        debug += " " + "direction" + ": " + getDirection() + " " + "mode" + ": " + getMode();

        return debug;
    }
}
