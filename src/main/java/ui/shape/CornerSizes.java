/*
 * Factory methods that return corner sizes as the interface type, either for a fixed dp size or
 * for fifty percent.
 */
package ui.shape;

public final class CornerSizes {
    public static final CornerSize absolute(float size) {
        return new AbsoluteCornerSize(size);
    }

    public static final CornerSize fiftyPercent() {
        return new PercentCornerSize(50f);
    }
}
