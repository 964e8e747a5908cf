/*
 * Sums pointer movement since creation or the last reset and detects when it reaches the touch
 * slop. From then on it reports the part of the total lying past the slop. With no orientation the
 * full 2D length is measured and the overshoot is taken along the direction of movement. With an
 * orientation only that axis counts against the slop, while the cross axis passes through whole.
 */
package androidx.compose.foundation.gestures;

import geometry.Offset;
import gestures.Orientation;
import offsets.OffsetPacking;
import pointer.PointerInputChange;

final class TouchSlopDetector {
    private final Orientation orientation;
    /**
     * Packed Offset sum of all deltas seen; it grows on every consumeOffset call until reset
     * clears it.
     */
    private long accumulated;

    public TouchSlopDetector() {
        this(null);
    }

    public TouchSlopDetector(Orientation orientation) {
        this.orientation = orientation;
        this.accumulated = 0L;
    }

    // Adds the pointer movement; once the total passes the touch slop, returns the movement beyond it, else null.
    public final Offset consumeOffset(PointerInputChange change, float touchSlop) {
        long delta = Offset.minus(change.getPosition(), change.getPreviousPosition());
        long total = Offset.plus(this.accumulated, delta);
        this.accumulated = total;
        Orientation horizontal = Orientation.Horizontal;
        Orientation orientation = this.orientation;
        Offset result;
        // The test uses the vector length with no orientation, and otherwise the absolute
        // main-axis value. For example, horizontal with total (5, 30) and slop 8 returns null,
        // since only 5 is checked.
        if ((orientation == null ? Offset.getDistance(total) : Math.abs(orientation == horizontal ? Offset.getX(total) : Offset.getY(total))) >= touchSlop) {
            long postSlop;
            if (orientation == null) {
                long current = this.accumulated;
                float distance = Offset.getDistance(current);
                // The high 32 bits hold x and the low 32 hold y. Dividing by the length gives a
                // unit vector, so (6, 8) has length 10 and gives (0.6, 0.8).
                float unitX = Float.intBitsToFloat((int) (current >> 32)) / distance;
                float unitY = Float.intBitsToFloat((int) (current & 0xffffffffL)) / distance;
                long packedX = Float.floatToRawIntBits(unitX);
                // Scaling the unit vector by the slop and subtracting it leaves the overshoot. For
                // example, (6, 8) with slop 5 yields (3, 4).
                long slopOffset = Offset.times(touchSlop, Float.floatToRawIntBits(unitY) & 0xffffffffL | packedX << 32);
                postSlop = Offset.minus(this.accumulated, slopOffset);
            } else {
                long current = this.accumulated;
                float main = orientation == horizontal ? Offset.getX(current) : Offset.getY(current);
                long forSign = this.accumulated;
                // The slop is pulled toward zero while the sign is kept: x of -12 with slop 8
                // gives -4, and x of 12 gives 4.
                float mainAfterSlop = main - Math.signum(orientation == horizontal ? Offset.getX(forSign) : Offset.getY(forSign)) * touchSlop;
                long forCross = this.accumulated;
                float cross;
                if (orientation == horizontal) {
                    cross = Offset.getY(forCross);
                } else {
                    cross = Offset.getX(forCross);
                }
                // The pair is repacked in x, y order, so for vertical the cross value goes first.
                postSlop = orientation == horizontal ? OffsetPacking.pack(mainAfterSlop, cross) : OffsetPacking.pack(cross, mainAfterSlop);
            }
            result = Offset.box(postSlop);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Zeroing the sum makes the next gesture measure its slop from scratch.
     */
    public final void reset() {
        this.accumulated = 0L;
    }
}
