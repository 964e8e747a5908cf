/*
 * Immutable width and height pair for size matching. Both scaling helpers keep this size's aspect
 * ratio while matching another size, and ordering is by area.
 */
package barcode.core;

public final class PreviewSize implements Comparable {

    public final int height;

    public final int width;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The result covers other: one side equals other's and the other side is at least as large,
     * less integer truncation. Example: 4x3 against 100x100 gives 133x100.
     */
    public final PreviewSize scaleToFit(PreviewSize other) {
        int otherHeight = other.height;
        int width = this.width;
        int otherWidth = other.width;
        int height = this.height;
        return width * otherHeight <= otherWidth * height ? new PreviewSize(otherWidth, (otherWidth * height) / width) : new PreviewSize((width * otherHeight) / height, otherHeight);
    }

    /**
     * The result fits inside other: 4x3 against 100x100 gives 100x75.
     */
    public final PreviewSize scaleToFill(PreviewSize other) {
        int otherHeight = other.height;
        int width = this.width;
        int otherWidth = other.width;
        int height = this.height;
        return width * otherHeight >= otherWidth * height ? new PreviewSize(otherWidth, (height * otherWidth) / width) : new PreviewSize((width * otherHeight) / height, otherHeight);
    }

    @Override
    public final int compareTo(Object obj) {
        PreviewSize other = (PreviewSize) obj;
        int area = this.height * this.width;
        int otherArea = other.height * other.width;
        if (otherArea < area) {
            return 1;
        }
        return otherArea > area ? -1 : 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PreviewSize.class != obj.getClass()) {
            return false;
        }
        PreviewSize other = (PreviewSize) obj;
        return this.width == other.width && this.height == other.height;
    }

    public final int hashCode() {
        return (this.width * 31) + this.height;
    }

    public final String toString() {
        return this.width + "x" + this.height;
    }
}
