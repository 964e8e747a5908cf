/*
 * Runnable that answers a Flutter result with a LibResult's JSON text, or with null when none was
 * given.
 */
package app.ticket.manager;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class TariffRegionGisRunnable implements Runnable {
    public final MethodChannel.Result callback;
    public final LibResult result;

    public TariffRegionGisRunnable(MethodChannel.Result flutterResult, LibResult libResult) {
        this.callback = flutterResult;
        this.result = libResult;
    }

    @Override
    public final void run() {
        LibResult libResult = this.result;
        String json = libResult != null ? libResult.toJson() : null;
        MethodChannel.Result flutterResult = this.callback;

        // A null LibResult still goes through success, so the caller gets a null value and not an
        // error.
        flutterResult.success(json);
    }
}
