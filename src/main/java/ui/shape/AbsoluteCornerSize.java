/*
 * Gives a corner a fixed radius in dp that does not depend on the shape's size; toPx converts it
 * with the screen density. Equality uses DpMath.areEqual and the hash uses the raw float.
 */
package ui.shape;

import units.DpMath;
import units.ScreenDensity;

final class AbsoluteCornerSize implements CornerSize {
    private final float size;

    public AbsoluteCornerSize(float size) {
        super();
        this.size = size;
    }

    @Override
    public final float toPx(long shapeSize, ScreenDensity density) {
        // shapeSize is ignored, so a 4 dp corner has the same pixel size on a small shape as on a
        // large one.
        return density.dpToPx(this.size);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AbsoluteCornerSize)) {
            return false;
        }
        return DpMath.areEqual(this.size, ((AbsoluteCornerSize) other).size);
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.size);
    }

    @Override
    public final String toString() {
        // A size of 8 prints CornerSize(size = 8.0.dp).
        return "CornerSize(size = " + this.size + ".dp)";
    }
}
