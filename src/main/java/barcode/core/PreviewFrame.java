/*
 * Wraps one camera frame's luminance bytes with a rotation, a crop rectangle and a mirror flag.
 * getLuminanceSource rotates and then crops for decoding, toBitmap renders the whole buffer as a
 * rotated picture, and mapPoint turns a point in the cropped image back into frame coordinates.
 * setCropRect must be called before getLuminanceSource or mapPoint, since both read the rectangle.
 */
package barcode.core;

import decoding.PlanarLuminanceSource;
import decoding.Stop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public final class PreviewFrame {
    private Rect cropRect;
    private LuminanceImage image;
    private boolean mirrored;
    private int rotation;
    private int stride;

    public PreviewFrame(byte[] data, int width, int height, int stride, int rotation) {
        this.image = new LuminanceImage(data, width, height);
        this.rotation = rotation;
        this.stride = stride;
        int size = width * height;
        // Only width*height bytes are required, so a longer buffer is accepted and a shorter one
        // is rejected.
        if (size <= data.length) {
            return;
        }
        throw new IllegalArgumentException(new StringBuilder("Image data does not match the resolution. ").append(width).append("x").append(height).append(" > ").append(data.length).toString());
    }

    public final PlanarLuminanceSource getLuminanceSource() {
        // The rect is applied after rotation, so it is given in rotated coordinates.
        LuminanceImage crop = this.image.rotate(this.rotation).crop(this.cropRect);
        return new PlanarLuminanceSource(crop.getData(), crop.getWidth(), crop.getHeight(), crop.getWidth(), crop.getHeight());
    }

    public final Bitmap toBitmap() {
        int rotation = this.rotation;
        LuminanceImage luminanceImage = this.image;
        int width = luminanceImage.getWidth();
        int height = luminanceImage.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        YuvImage yuvImage = new YuvImage(this.image.getData(), this.stride, this.image.getWidth(), this.image.getHeight(), null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Compresses the full frame at JPEG quality 90; inSampleSize 2 then decodes it at half
        // width and half height.
        yuvImage.compressToJpeg(rect, 90, byteArrayOutputStream);
        byte[] jpegBytes = byteArrayOutputStream.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
        // Rotation is applied to the decoded bitmap, so a 640x480 frame with rotation 90 comes
        // back as 240x320.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }

    public final void setCropRect(Rect rect) {
        this.cropRect = rect;
    }

    public final void enableMirror() {
        this.mirrored = true;
    }

    public final Stop mapPoint(Stop point) {
        // Adds the crop origin back; when mirrored, x is then reflected across the full image
        // width.
        float x = point.getX() * 1 + this.cropRect.left;
        float y = point.getY() * 1 + this.cropRect.top;
        if (this.mirrored) {
            x = this.image.getWidth() - x;
        }
        return new Stop(x, y);
    }
}
