/*
 * Point callback that can exist before its decoder: points go to whichever decoder is set, and are
 * dropped while none is.
 */
package barcode.core;

import decoding.PointCallback;
import decoding.Stop;

public final class DelegatingPointCallback implements PointCallback {
    private BarcodeDecoder delegate;

    @Override
    public final void onPoint(Stop stop) {
        BarcodeDecoder barcodeDecoder = this.delegate;
        if (barcodeDecoder != null) {
            barcodeDecoder.onPoint(stop);
        }
    }

    public final void setDelegate(BarcodeDecoder barcodeDecoder) {
        this.delegate = barcodeDecoder;
    }
}
