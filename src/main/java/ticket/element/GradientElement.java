/*
 * Background element described by an ordered list of color values and a horizontal or vertical
 * direction, with value equality over both.
 */
package ticket.element;

import java.util.ArrayList;
import java.util.List;

/**
 * Gradient element
 *
 */
public final class GradientElement implements VisualElement, Background {

    public enum GradientDirection {
        HORIZONTAL, VERTICAL
    }

    private final ArrayList<Long> colors;
    private final GradientDirection direction;

    public GradientElement(ArrayList<Long> colors, GradientDirection direction) {
        // Keeps the caller's list itself, not a copy, and getColors hands back that same list, so
        // edits through either reference change the results of equals and hashCode.
        this.colors = colors;
        this.direction = direction;
    }

    /**
     * @return The colors of the gradient.
     */
    public List<Long> getColors() {
        return colors;
    }

    /**
     * @return The direction of the gradient.
     */
    public GradientDirection getDirection() {
        return direction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GradientElement)) {
            return false;
        }
        GradientElement other = (GradientElement) o;
        if (!colors.equals(other.colors)) {
            return false;
        }
        return direction == other.direction;
    }

    @Override
    public int hashCode() {
        // Computes colors.hashCode() * 31 + direction.hashCode(); the enum part uses identity
        // hashing, so the value can vary between runs.
        int hash = colors.hashCode() * 31;
        return direction.hashCode() + hash;
    }

    @Override
    public String toString() {
        return "GradientElement(colors=" + colors + ", direction=" + direction + ")";
    }
}
