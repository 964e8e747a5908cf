/*
 * Gives a corner a radius that is a percentage of the value PackedSize.minDimension derives from
 * the packed shape size; the density is unused. The constructor rejects values below 0 or above
 * 100, and equality compares the floats with Float.compare.
 */
package ui.shape;

import geometry.PackedSize;
import units.ScreenDensity;

final class PercentCornerSize implements CornerSize {
    private final float size;

    public PercentCornerSize(float size) {
        super();
        this.size = size;
        // Both 0 and 100 are accepted, while values such as -1 or 100.5 throw
        // IllegalArgumentException after the field is set.
        if (size < 0f || size > 100f) {
            throw new IllegalArgumentException("The percent should be in the range of [0, 100]");
        }
    }

    @Override
    public final float toPx(long shapeSize, ScreenDensity density) {
        // Worked example: if minDimension returns 100 px, then 50 percent gives 100 * 0.5 = 50 px.
        return PackedSize.minDimension(shapeSize) * (this.size / 100f);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PercentCornerSize)) {
            return false;
        }
        return Float.compare(this.size, ((PercentCornerSize) other).size) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.size);
    }

    @Override
    public final String toString() {
        return "CornerSize(size = " + this.size + "%)";
    }
}
