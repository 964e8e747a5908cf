/*
 * Value-style visual element holding one color as a long; equals, hashCode and toString all depend
 * on that single field, so two clocks with the same color are interchangeable as map keys or set
 * members.
 */
package ticket.element;

/**
 * Analog clock element
 *
 */
public final class AnalogClockElement implements VisualElement {

    private final long color;

    public AnalogClockElement(long color) {
        this.color = color;
    }

    /**
     * @return The color.
     */
    public long getColor() {
        return color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AnalogClockElement)) {
            return false;
        }
        AnalogClockElement other = (AnalogClockElement) o;
        return color == other.color;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the upper and lower 32 bits together.
        return Long.hashCode(color);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("AnalogClockElement(color=");
        return builder.append(color).append(")").toString();
    }
}
