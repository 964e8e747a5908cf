/*
 * Immutable settings for a row of dots: a count, a default and an active color, a default and an
 * active diameter, a center distance, a shift duration and a reversed flag, plus the row weight
 * and padding that RowStyle requires. Equality, hashing and toString each cover all ten fields.
 */
package ticket.ui.header;

public final class SecurityDotsUi implements RowStyle {
    private final int dotCount;
    private final long colorDefault;
    private final long colorActive;
    private final float diameterDefault;
    private final float diameterActive;
    private final float centerDistance;
    private final long shiftDuration;
    private final boolean reversed;
    private final int rowWeight;
    private final androidx.compose.foundation.layout.PaddingValues padding;

    /**
     * The parameters are positional and several share a type. Swapping colorDefault with
     * colorActive, or any two of the three float sizes, compiles without complaint, so call sites
     * must keep this exact order.
     */
    public SecurityDotsUi(int dotCount, long colorDefault, long colorActive, float diameterDefault, float diameterActive, float centerDistance, long shiftDuration, boolean reversed, int rowWeight, androidx.compose.foundation.layout.PaddingValues padding) {
        this.dotCount = dotCount;
        this.colorDefault = colorDefault;
        this.colorActive = colorActive;
        this.diameterDefault = diameterDefault;
        this.diameterActive = diameterActive;
        this.centerDistance = centerDistance;
        this.shiftDuration = shiftDuration;
        this.reversed = reversed;
        this.rowWeight = rowWeight;
        this.padding = padding;
    }

    @Override
    public int getRowWeight() {
        return rowWeight;
    }

    @Override
    public androidx.compose.foundation.layout.PaddingValues getPadding() {
        return padding;
    }

    public float getCenterDistance() {
        return centerDistance;
    }

    public long getColorActive() {
        return colorActive;
    }

    public long getColorDefault() {
        return colorDefault;
    }

    public float getDiameterActive() {
        return diameterActive;
    }

    public float getDiameterDefault() {
        return diameterDefault;
    }

    public int getDotCount() {
        return dotCount;
    }

    public boolean isReversed() {
        return reversed;
    }

    public long getShiftDuration() {
        return shiftDuration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SecurityDotsUi)) return false;

        final SecurityDotsUi thatSecurityDots = (SecurityDotsUi) o;

        if (dotCount != thatSecurityDots.dotCount) return false;
        if (colorDefault != thatSecurityDots.colorDefault) return false;
        if (colorActive != thatSecurityDots.colorActive) return false;
        // The three float sizes are compared through O0.h.b and the duration through bc.b_2.h
        // rather than with ==, so equality for these fields follows those helpers.
        if (!O0.h.b(diameterDefault, thatSecurityDots.diameterDefault)) return false;
        if (!O0.h.b(diameterActive, thatSecurityDots.diameterActive)) return false;
        if (!O0.h.b(centerDistance, thatSecurityDots.centerDistance)) return false;
        if (!bc.b_2.h(shiftDuration, thatSecurityDots.shiftDuration)) return false;
        if (reversed != thatSecurityDots.reversed) return false;
        if (rowWeight != thatSecurityDots.rowWeight) return false;
        // padding must be non-null, because both equals and hashCode call methods on it.
        return padding.equals(thatSecurityDots.padding);
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order with multiplier 31. Any field added to equals
        // needs a matching term here, or equal objects could get different hashes.
        int result = Integer.hashCode(dotCount);
        result = 31 * result + Long.hashCode(colorDefault);
        result = 31 * result + Long.hashCode(colorActive);
        result = 31 * result + Float.hashCode(diameterDefault);
        result = 31 * result + Float.hashCode(diameterActive);
        result = 31 * result + Float.hashCode(centerDistance);
        result = 31 * result + Long.hashCode(shiftDuration);
        result = 31 * result + Boolean.hashCode(reversed);
        result = 31 * result + rowWeight;
        result = 31 * result + padding.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Colors print in hex through Long.toHexString, while the sizes and the duration print
        // through O0.h.c and bc.b_2.o.
        return "SecurityDotsUi(" +
                "dotCount=" + dotCount +
                ", colorDefault=" + Long.toHexString(colorDefault) +
                ", colorActive=" + Long.toHexString(colorActive) +
                ", diameterDefault=" + O0.h.c(diameterDefault) +
                ", diameterActive=" + O0.h.c(diameterActive) +
                ", centerDistance=" + O0.h.c(centerDistance) +
                ", shiftDuration=" + bc.b_2.o(shiftDuration) +
                ", reversed=" + reversed +
                ", rowWeight=" + rowWeight +
                ", padding=" + padding +
                ")";
    }
}
