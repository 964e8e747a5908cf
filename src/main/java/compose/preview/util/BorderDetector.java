/*
 * Locates four corner points of a region of set bits in a BitGrid by growing a box outward from a
 * small start square. The constructor fixes that square and rejects it if it crosses the grid
 * edge. By default the square has side 10 and is centered on the grid middle. findCorners expands
 * the box side by side until no side touches a set bit. It then searches each box corner with
 * growing diagonal lines for a set bit. Any side reaching the grid edge throws ScanException, and
 * so does any corner search that finds nothing.
 */
package compose.preview.util;

import grid.BitGrid;
import scan.ScanException;
import scan.ScanPoint;

/**
 * Finds the corners of the set region around a starting square of a bit grid.
 */
public final class BorderDetector {
    private final BitGrid image;
    private final int width;
    private final int height;
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public BorderDetector(BitGrid bitGrid) throws ScanException {
        this(bitGrid, 10, bitGrid.getWidth() / 2, bitGrid.getHeight() / 2);
    }

    /**
     * i is the square's side and (i2, i3) its center, with the half side truncated. For example, i
     * = 10 and center (50, 40) give left 45, right 55, top 35, bottom 45.
     */
    public BorderDetector(BitGrid bitGrid, int i, int i2, int i3) throws ScanException {
        this.image = bitGrid;
        this.height = bitGrid.getHeight();
        this.width = bitGrid.getWidth();
        this.left = i2 - (i / 2);
        this.right = i2 + (i / 2);
        this.top = i3 - (i / 2);
        this.bottom = i3 + (i / 2);
        if ((this.top < 0) || (this.left < 0) || (this.bottom >= this.height) || (this.right >= this.width)) {
            throw ScanException.create();
        }
    }

    /**
     * With z true, the first get coordinate runs from i to i2 with i3 as the second, which
     * findCorners uses for a row. With z false, the second coordinate runs instead, which
     * findCorners uses for a column. Both bounds are inclusive, and the scan returns at the first
     * set bit.
     */
    private final boolean hasDarkAlong(int i, int i2, int i3, boolean z) {
        BitGrid bitGrid;
        if (z) {
            for (int i4 = i; i4 <= i2; i4++) {
                bitGrid = this.image;
                if (bitGrid.get(i4, i3)) {
                    return true;
                }
            }
        } else {
            for (int i5 = i; i5 <= i2; i5++) {
                bitGrid = this.image;
                if (bitGrid.get(i3, i5)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Samples roundToInt(distanceF) equal steps from (f, f2) toward (f3, f4), rounding each sample
     * to a cell. The end point itself is never sampled. If the distance rounds to 0, the loop does
     * not run and null is returned.
     */
    private final ScanPoint findDarkPoint(float f, float f2, float f3, float f4) {
        int roundToInt = PreviewUtilsKt.roundToInt(PreviewUtilsKt.distanceF(f, f2, f3, f4));
        float f5 = (f3 - f) / roundToInt;
        float f6 = (f4 - f2) / roundToInt;
        for (int i = 0; i < roundToInt; i++) {
            int roundToInt2 = PreviewUtilsKt.roundToInt(f + (f5 * i));
            int roundToInt3 = PreviewUtilsKt.roundToInt(f2 + (f6 * i));
            if (this.image.get(roundToInt2, roundToInt3)) {
                return new ScanPoint(roundToInt2, roundToInt3);
            }
        }
        return null;
    }

    public final ScanPoint[] findCorners() throws ScanException {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        boolean sizeExceeded = false;
        boolean foundRight = false;
        boolean foundBottom = false;
        boolean foundLeft = false;
        boolean foundTop = false;
        // Push each side outwards while it touches a set bit, until a full pass finds none.
        boolean foundOnBorder = true;
        while (foundOnBorder) {
            foundOnBorder = false;
            boolean dark = true;
            // Until a side first touches a set bit, it keeps moving out regardless. After that it
            // moves only while its current line is set, so it stops on the first clear line past
            // the region. The found flags persist across outer passes.
            while ((dark || !foundRight) && right < this.width) {
                dark = hasDarkAlong(top, bottom, right, false);
                if (dark) {
                    right++;
                    foundRight = true;
                    foundOnBorder = true;
                } else if (!foundRight) {
                    right++;
                }
            }
            // A side that reached the grid edge breaks out of the pass and ends in a
            // ScanException.
            if (right >= this.width) {
                sizeExceeded = true;
                break;
            }
            dark = true;
            while ((dark || !foundBottom) && bottom < this.height) {
                dark = hasDarkAlong(left, right, bottom, true);
                if (dark) {
                    bottom++;
                    foundBottom = true;
                    foundOnBorder = true;
                } else if (!foundBottom) {
                    bottom++;
                }
            }
            if (bottom >= this.height) {
                sizeExceeded = true;
                break;
            }
            dark = true;
            while ((dark || !foundLeft) && left >= 0) {
                dark = hasDarkAlong(top, bottom, left, false);
                if (dark) {
                    left--;
                    foundLeft = true;
                    foundOnBorder = true;
                } else if (!foundLeft) {
                    left--;
                }
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }
            dark = true;
            while ((dark || !foundTop) && top >= 0) {
                dark = hasDarkAlong(left, right, top, true);
                if (dark) {
                    top--;
                    foundOnBorder = true;
                    foundTop = true;
                } else if (!foundTop) {
                    top--;
                }
            }
            if (top < 0) {
                sizeExceeded = true;
                break;
            }
        }
        if (sizeExceeded) {
            throw ScanException.create();
        }
        // The box width caps the diagonal length for all four corner searches; the box height is
        // not used.
        int i9 = right - left;
        ScanPoint scanPoint2 = null;
        int i10 = 1;
        // This searches the corner at left and the larger y (bottom). It tries diagonals from
        // (left, bottom - i10) to (left + i10, bottom), one cell longer per try, until a set bit
        // is hit or the width cap is reached.
        while (scanPoint2 == null && i10 < i9) {
            scanPoint2 = findDarkPoint(left, bottom - i10, left + i10, bottom);
            i10++;
        }
        if (scanPoint2 == null) {
            throw ScanException.create();
        }
        ScanPoint scanPoint4 = null;
        int i11 = 1;
        // The same search for the corner at left and top, with diagonals from (left, top + i11) to
        // (left + i11, top).
        while (scanPoint4 == null && i11 < i9) {
            scanPoint4 = findDarkPoint(left, top + i11, left + i11, top);
            i11++;
        }
        if (scanPoint4 == null) {
            throw ScanException.create();
        }
        ScanPoint scanPoint3 = null;
        int i12 = 1;
        // The same search for the corner at right and top, with diagonals running back toward the
        // left.
        while (scanPoint3 == null && i12 < i9) {
            scanPoint3 = findDarkPoint(right, top + i12, right - i12, top);
            i12++;
        }
        if (scanPoint3 == null) {
            throw ScanException.create();
        }
        ScanPoint scanPoint = null;
        int i13 = 1;
        // The same search for the corner at right and bottom.
        while (scanPoint == null && i13 < i9) {
            scanPoint = findDarkPoint(right, bottom - i13, right - i13, bottom);
            i13++;
        }
        if (scanPoint == null) {
            throw ScanException.create();
        }
        float x = scanPoint.getX();
        float y = scanPoint.getY();
        float x2 = scanPoint2.getX();
        float y2 = scanPoint2.getY();
        float x3 = scanPoint3.getX();
        float y3 = scanPoint3.getY();
        float x4 = scanPoint4.getX();
        float y4 = scanPoint4.getY();
        // Both branches return the points in the same order: left-top, left-bottom, right-top,
        // right-bottom. Each is nudged one cell, and the sign of the nudge depends on whether the
        // right-bottom hit lies left of the grid's middle. For example, with width 100 and hit
        // (40, y), the first branch is taken and that point becomes (41, y - 1).
        return x < this.width / 2.0f ? new ScanPoint[]{new ScanPoint(x4 - 1.0f, y4 + 1.0f), new ScanPoint(x2 + 1.0f, y2 + 1.0f), new ScanPoint(x3 - 1.0f, y3 - 1.0f), new ScanPoint(x + 1.0f, y - 1.0f)} : new ScanPoint[]{new ScanPoint(x4 + 1.0f, y4 + 1.0f), new ScanPoint(x2 + 1.0f, y2 - 1.0f), new ScanPoint(x3 - 1.0f, y3 + 1.0f), new ScanPoint(x - 1.0f, y - 1.0f)};
    }
}
