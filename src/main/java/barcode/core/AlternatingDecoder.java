/*
 * Decoder that flips a flag on each decode, so successive frames are binarized first from the
 * inverted luminance source and then from the unchanged one, giving one reader both polarities in
 * turn.
 */
package barcode.core;

import binarizing.ImageBinarizer;

import decoding.BarcodeReader;
import decoding.BinaryImage;
import decoding.InvertedLuminanceSource;
import decoding.PlanarLuminanceSource;

public final class AlternatingDecoder extends BarcodeDecoder {
    /**
     * Starts true, so the first frame decoded is the inverted one.
     */
    private boolean alternate = true;

    public AlternatingDecoder(BarcodeReader reader) {
        super(reader);
    }

    // Switches between the wrapped and the plain source on every call.
    @Override
    protected final BinaryImage createBitmap(PlanarLuminanceSource source) {
        if (this.alternate) {
            this.alternate = false;
            return new BinaryImage(new ImageBinarizer(new InvertedLuminanceSource(source)));
        }
        this.alternate = true;
        return new BinaryImage(new ImageBinarizer(source));
    }
}
