/*
 * Receives scan results; point updates are optional and ignored by default.
 */
package barcode.core;

import decoding.Stop;

import java.util.List;

public interface ScanCallback2 {
    void onResult(com.journeyapps.barcodescanner.a_2 result);

    default void onResultPoints(List<Stop> list) {
    }
}
