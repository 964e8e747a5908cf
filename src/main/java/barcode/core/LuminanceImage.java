/*
 * Holds a row-major grayscale buffer with its dimensions and derives new images by cropping or
 * rotating. Each operation allocates a fresh buffer, except rotate with an unsupported angle,
 * which returns this same instance.
 */
package barcode.core;

import android.graphics.Rect;

public final class LuminanceImage {
    private byte[] data;
    private int height;
    private int width;

    public LuminanceImage(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public final LuminanceImage crop(Rect rect) {
        int width = rect.width();
        int height = rect.height();
        int top = rect.top;
        byte[] cropped = new byte[width * height];
        // Start index of the rect's first row; each pass copies width bytes and then advances by
        // the full source width. Example: a 4-wide image cropped at left 1, top 1, size 2x2 copies
        // indices 5-6 and then 9-10.
        int offset = (top * this.width) + rect.left;
        for (int row = 0; row < height; row++) {
            System.arraycopy(this.data, offset, cropped, row * width, width);
            offset += this.width;
        }
        return new LuminanceImage(cropped, width, height);
    }

    public final byte[] getData() {
        return this.data;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final LuminanceImage rotate(int degrees) {
        byte[] source = this.data;
        int height = this.height;
        int width = this.width;
        // Walking each source column from bottom to top rotates clockwise and swaps width and
        // height: a 2x3 image with rows ab, cd, ef becomes 3x2 with rows eca, fdb.
        if (degrees == 90) {
            byte[] rotated = new byte[width * height];
            int index = 0;
            for (int x = 0; x < width; x++) {
                for (int y = height - 1; y >= 0; y--) {
                    rotated[index] = source[(y * width) + x];
                    index++;
                }
            }
            return new LuminanceImage(rotated, height, width);
        }
        if (degrees != 180) {
            if (degrees != 270) {
                return this;
            }
            byte[] rotated = new byte[width * height];
            // Same walk written from the end backwards, which gives the counterclockwise turn: the
            // 2x3 example becomes rows bdf, ace.
            int index = rotated.length - 1;
            for (int x = 0; x < width; x++) {
                for (int y = height - 1; y >= 0; y--) {
                    rotated[index] = source[(y * width) + x];
                    index--;
                }
            }
            return new LuminanceImage(rotated, height, width);
        }
        int size = width * height;
        byte[] rotated = new byte[size];
        int index = size - 1;
        for (int i = 0; i < size; i++) {
            rotated[index] = source[i];
            index--;
        }
        return new LuminanceImage(rotated, width, height);
    }
}
