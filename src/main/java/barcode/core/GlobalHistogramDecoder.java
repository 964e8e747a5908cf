/*
 * Decoder whose bitmaps always come from the inverted luminance source, unlike the base decoder;
 * reader handling and point collection are inherited unchanged.
 */
package barcode.core;

import binarizing.ImageBinarizer;

import decoding.BarcodeReader;
import decoding.BinaryImage;
import decoding.InvertedLuminanceSource;
import decoding.PlanarLuminanceSource;

public final class GlobalHistogramDecoder extends BarcodeDecoder {
    @Override
    protected final BinaryImage createBitmap(PlanarLuminanceSource source) {
        return new BinaryImage(new ImageBinarizer(new InvertedLuminanceSource(source)));
    }

    public GlobalHistogramDecoder(BarcodeReader reader) {
        super(reader);
    }
}
