/*
 * Immutable padding for four sides in ints, with value equality over left, top, right and bottom
 * and one shared all-zero instance.
 */
package ticket.element;

import app.image.ResourceStringFormatter;
import app.ticket.HashUtils;

/**
 * Padding in 4 sides.
 *
 */
public final class Padding {

    /**
     * Created once at class load; getZero returns this same object every time, so callers can
     * share it.
     */
    private static final Padding ZERO = new Padding(0, 0, 0, 0);

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public Padding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static Padding getZero() {
        return ZERO;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Padding)) {
            return false;
        }
        Padding other = (Padding) o;
        // Sides are checked in declaration order and the method returns at the first mismatch.
        if (left != other.left) {
            return false;
        }
        if (top != other.top) {
            return false;
        }
        if (right != other.right) {
            return false;
        }
        return bottom == other.bottom;
    }

    @Override
    public int hashCode() {
        // Folds left, top and right in that order through HashUtils.hashCombine with multiplier
        // 31, then adds bottom's hash; every side compared by equals takes part.
        int hash = Integer.hashCode(left) * 31;
        int withTop = HashUtils.hashCombine(top, hash, 31);
        int withRight = HashUtils.hashCombine(right, withTop, 31);
        return Integer.hashCode(bottom) + withRight;
    }

    @Override
    public String toString() {
        return ResourceStringFormatter.appendAndBuild(new StringBuilder("Padding(left=").append(left).append(", top=").append(top).append(", right=")
                .append(right).append(", bottom="), bottom, ")");
    }
}
