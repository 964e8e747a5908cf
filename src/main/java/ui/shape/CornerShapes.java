/*
 * Builds corner shapes from corner sizes. It offers one shared default with fifty percent on every
 * corner, one helper that gives all four corners the same fixed dp size, and one that takes each
 * corner separately.
 */
package ui.shape;

public final class CornerShapes {
    private static final CornerShape defaultShape;

    static {
        // One PercentCornerSize instance is shared by all four corners, which works because its
        // only field is final.
        CornerSize size = CornerSizes.fiftyPercent();
        defaultShape = new CornerShape(size, size, size, size);
    }

    public static final CornerShape getDefaultShape() {
        return CornerShapes.defaultShape;
    }

    public static final CornerShape ofAll(float size) {
        AbsoluteCornerSize cornerSize = new AbsoluteCornerSize(size);
        return new CornerShape(cornerSize, cornerSize, cornerSize, cornerSize);
    }

    /**
     * The arguments go to CornerShape in the order top start, top end, bottom start, bottom end.
     */
    public static final CornerShape ofCorners(float topStart, float topEnd, float bottomStart, float bottomEnd) {
        return new CornerShape(new AbsoluteCornerSize(topStart), new AbsoluteCornerSize(topEnd), new AbsoluteCornerSize(bottomStart), new AbsoluteCornerSize(bottomEnd));
    }
}
