/*
 * Runnable that forwards a LibResult to a Flutter result as a JSON string, or forwards null when
 * the LibResult is null.
 */
package app.ticket.manager;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class ResultStringForwarder implements Runnable {
    public final MethodChannel.Result callback;
    public final LibResult result;

    public ResultStringForwarder(MethodChannel.Result flutterResult, LibResult libResult) {
        this.callback = flutterResult;
        this.result = libResult;
    }

    @Override
    public final void run() {
        LibResult libResult = this.result;
        // toJson is deferred until run, so any exception it throws surfaces on the executing
        // thread.
        String json = libResult != null ? libResult.toJson() : null;
        MethodChannel.Result flutterResult = this.callback;

        flutterResult.success(json);
    }
}
