/*
 * Wraps one reader. Each decode builds a binary image through the overridable createBitmap, clears
 * the points gathered by onPoint, runs the reader and then resets it. Subclasses change only how
 * the bitmap is built.
 */
package barcode.core;

import binarizing.ImageBinarizer;

import decoding.BarcodeReader;
import decoding.BinaryImage;
import decoding.DecodeResult;
import decoding.PlanarLuminanceSource;
import decoding.PointCallback;
import decoding.Stop;

import java.util.ArrayList;

public class BarcodeDecoder implements PointCallback {
    private BarcodeReader reader;
    private ArrayList resultPoints = new ArrayList();

    public BarcodeDecoder(BarcodeReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onPoint(Stop stop) {
        this.resultPoints.add(stop);
    }

    public final DecodeResult decode(PlanarLuminanceSource source) {
        BinaryImage bitmap = createBitmap(source);
        BarcodeReader currentReader = this.reader;
        // Cleared before decoding, so getResultPoints reflects only points added after this call
        // began.
        this.resultPoints.clear();
        try {
            return currentReader != null ? currentReader.decodeWithState(bitmap) : currentReader.decode(bitmap);
        } catch (Exception e) {
            return null;
        } finally {
            currentReader.reset();
        }
    }

    public final ArrayList getResultPoints() {
        // Returns a new list, so callers can't change the one this decoder keeps adding to.
        return new ArrayList(this.resultPoints);
    }

    protected BinaryImage createBitmap(PlanarLuminanceSource source) {
        return new BinaryImage(new ImageBinarizer(source));
    }
}
