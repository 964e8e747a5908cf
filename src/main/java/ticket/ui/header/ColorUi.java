/*
 * Immutable value holding a color long, a row weight and padding, serving as both a RowStyle and a
 * Backdrop. Equality, hashing and text output all cover the same three fields.
 */
package ticket.ui.header;

public final class ColorUi implements RowStyle, Backdrop {
    private final long color;
    private final int rowWeight;
    private final androidx.compose.foundation.layout.PaddingValues padding;

    public ColorUi(long color, int rowWeight, androidx.compose.foundation.layout.PaddingValues padding) {
        this.color = color;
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

    public long getColor() {
        return color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ColorUi)) return false;

        final ColorUi thatStatic = (ColorUi) o;

        if (color != thatStatic.color) return false;
        if (rowWeight != thatStatic.rowWeight) return false;
        // Any ColorUi is compared field by field, and padding must be non-null here or equals
        // throws.
        return padding.equals(thatStatic.padding);
    }

    @Override
    public int hashCode() {
        // hashCode mixes the three fields in the same order with multiplier 31, consistent with
        // equals.
        int result = Long.hashCode(color);
        result = 31 * result + rowWeight;
        result = 31 * result + padding.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The color prints in hex through Long.toHexString, so 255 prints as ff and a negative
        // long prints as sixteen hex digits.
        return "ColorUi(" +
                "color=" + Long.toHexString(color) +
                ", rowWeight=" + rowWeight +
                ", padding=" + padding +
                ")";
    }
}
