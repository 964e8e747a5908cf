/*
 * Runnable that hands a LibResult's JSON to a Flutter result when run, sending null in place of a
 * missing LibResult.
 */
package app.ticket.manager;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class ResultStringHandoff implements Runnable {
    public final MethodChannel.Result callback;
    public final LibResult result;

    public ResultStringHandoff(MethodChannel.Result flutterResult, LibResult libResult) {
        this.callback = flutterResult;
        this.result = libResult;
    }

    @Override
    public final void run() {
        LibResult libResult = this.result;
        String json = libResult != null ? libResult.toJson() : null;
        MethodChannel.Result flutterResult = this.callback;

        // The callback is answered through success even when json is null.
        flutterResult.success(json);
    }
}
