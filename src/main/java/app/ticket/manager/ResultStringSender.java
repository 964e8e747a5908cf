/*
 * Runnable that sends a LibResult's JSON to a Flutter result, or sends null when the LibResult is
 * null.
 */
package app.ticket.manager;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class ResultStringSender implements Runnable {
    public final MethodChannel.Result callback;
    public final LibResult result;

    public ResultStringSender(MethodChannel.Result flutterResult, LibResult libResult) {
        this.callback = flutterResult;
        this.result = libResult;
    }

    @Override
    public final void run() {
        LibResult libResult = this.result;
        String json = libResult != null ? libResult.toJson() : null;
        MethodChannel.Result flutterResult = this.callback;

        // success is used for both cases, so a missing LibResult reaches the caller as a null
        // value.
        flutterResult.success(json);
    }
}
