/*
 * Converts the three planes of a YUV image into one NV21 array: the full Y plane followed by
 * interleaved V and U bytes. If the chroma planes already overlap as one buffer it bulk-copies
 * them; otherwise copyPlane walks each plane by row and pixel stride.
 */
package app.media;

import android.media.Image;

import java.nio.ByteBuffer;

public final class YuvConverter {
    private static void copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset, int step) {
        ByteBuffer buffer = plane.getBuffer();
        buffer.rewind();
        int limit = buffer.limit();
        // Rounds up, since the last row may be shorter than the stride: a stride of 640 and a
        // limit of 153599 give 240 rows.
        int rowCount = ((plane.getRowStride() + limit) - 1) / plane.getRowStride();
        if (rowCount == 0) {
            return;
        }
        int pixelsPerRow = width / (height / rowCount);
        int rowStart = 0;
        for (int row = 0; row < rowCount; row++) {
            int index = rowStart;
            for (int col = 0; col < pixelsPerRow; col++) {
                out[offset] = buffer.get(index);
                offset += step;
                index += plane.getPixelStride();
            }
            rowStart += plane.getRowStride();
        }
    }

    public static ByteBuffer toNv21(Image.Plane[] planes, int width, int height) {
        int ySize = width * height;
        // Y plus two quarter-size chroma planes: 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] out = new byte[ySize / 4 * 2 + ySize];
        ByteBuffer buffer = planes[1].getBuffer();
        ByteBuffer buffer2 = planes[2].getBuffer();
        int position = buffer2.position();
        int limit = buffer.limit();
        buffer2.position(position + 1);
        buffer.limit(limit - 1);
        int remaining = buffer2.remaining();
        int chromaSize = ySize * 2 / 4;
        // V shifted by one byte equal to U means the chroma planes already share one interleaved buffer.
        boolean interleaved = remaining == chromaSize - 2 && buffer2.compareTo(buffer) == 0;
        buffer2.position(position);
        buffer.limit(limit);
        if (interleaved) {
            planes[0].getBuffer().get(out, 0, ySize);
            ByteBuffer buffer3 = planes[1].getBuffer();
            // The first V byte leads, then the U buffer, which already alternates U and V,
            // supplies the remaining chromaSize - 1 bytes.
            planes[2].getBuffer().get(out, ySize, 1);
            buffer3.get(out, ySize + 1, chromaSize - 1);
        } else {
            copyPlane(planes[0], width, height, out, 0, 1);
            // U goes to odd offsets and V, on the next line, to even ones, giving the V-first
            // order.
            copyPlane(planes[1], width, height, out, ySize + 1, 2);
            copyPlane(planes[2], width, height, out, ySize, 2);
        }
        return ByteBuffer.wrap(out);
    }
}
