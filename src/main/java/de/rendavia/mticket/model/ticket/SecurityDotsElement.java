/*
 * Describes a header element of security dots: default and active colors and sizes, a speed, a
 * direction flag, a dot count and a distance, all read through getters. The type is fixed at
 * "security_dots" by its initializer, and nothing here reassigns it. equals compares every field,
 * type included, and accepts only objects of exactly this class. hashCode mixes the same fields,
 * so equal elements hash alike.
 */
package de.rendavia.mticket.model.ticket;

public final class SecurityDotsElement extends TicketHeaderElement {
    private String type = "security_dots";

    private String color_default;
    private String color_active;
    private int size_default;
    private int size_active;
    private float speed;
    private boolean direction_reversed;
    private int count;
    private int distance;

    @Override
    public final String getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Compares exact classes rather than using instanceof; because the class is final the two
        // agree. null was already rejected above, so getClass cannot throw here.
        if (SecurityDotsElement.class != o.getClass()) {
            return false;
        }
        SecurityDotsElement cmp = (SecurityDotsElement) o;
        if (this.color_default == null) {
            if (cmp.color_default != null) {
                return false;
            }
        } else if (!this.color_default.equals(cmp.color_default)) {
            return false;
        }
        if (this.color_active == null) {
            if (cmp.color_active != null) {
                return false;
            }
        } else if (!this.color_active.equals(cmp.color_active)) {
            return false;
        }
        if (this.size_default != cmp.size_default) {
            return false;
        }
        if (this.size_active != cmp.size_active) {
            return false;
        }
        // Floats compare with !=, so 0.0f and -0.0f count as equal, and the hash below also maps
        // both to 0.
        if (this.speed != cmp.speed) {
            return false;
        }
        if (this.direction_reversed != cmp.direction_reversed) {
            return false;
        }
        if (this.count != cmp.count) {
            return false;
        }
        if (this.distance != cmp.distance) {
            return false;
        }
        if (this.type == null) {
            if (cmp.type != null) {
                return false;
            }
        } else if (!this.type.equals(cmp.type)) {
            return false;
        }
        return true;
    }

    public final String getColorActive() {
        return color_active;
    }

    @Override
    public final int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result
                + ((color_default == null) ? 0 : color_default.hashCode());
        result = prime * result
                + ((color_active == null) ? 0 : color_active.hashCode());
        result = prime * result + size_default;
        result = prime * result + size_active;
        // Scales the speed by ten and rounds it so a float can enter the int hash; for example
        // speed 1.25 gives round(12.5) = 13. Equal speeds always give equal terms, and speeds less
        // than a tenth apart may share a term, which only causes collisions.
        result = prime * result + (Math.round(10 * speed));
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (direction_reversed ? 1231 : 1237);
        result = prime * result + count;
        result = prime * result + distance;
        result = prime * result
                + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    public final int getSizeActive() {
        return size_active;
    }

    public final int getCount() {
        return count;
    }

    public final String getColorDefault() {
        return color_default;
    }

    public final int getSizeDefault() {
        return size_default;
    }

    public final boolean isDirectionReversed() {
        return direction_reversed;
    }

    public final int getDistance() {
        return distance;
    }

    public final float getSpeed() {
        return speed;
    }

    @Override
    public final String toString() {
        // Starts from the parent's text and appends each dot setting; the type field itself is not
        // appended here.
        StringBuilder builder = new StringBuilder(super.toString())
                .append(" color_default: ").append(color_default)
                .append(" color_active: ").append(color_active)
                .append(" size_default: ").append(size_default)
                .append(" size_active: ").append(size_active)
                .append(" speed: ").append(speed)
                .append(" direction_reversed: ").append(direction_reversed)
                .append(" count: ").append(count)
                .append(" distance: ").append(distance);
        return builder.toString();
    }
}
