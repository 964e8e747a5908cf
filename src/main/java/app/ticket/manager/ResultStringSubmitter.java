/*
 * Runnable that submits a LibResult to a Flutter result as a JSON string, or submits null when the
 * LibResult is null.
 */
package app.ticket.manager;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class ResultStringSubmitter implements Runnable {
    public final MethodChannel.Result callback;
    public final LibResult result;

    public ResultStringSubmitter(MethodChannel.Result flutterResult, LibResult libResult) {
        this.callback = flutterResult;
        this.result = libResult;
    }

    @Override
    public final void run() {
        LibResult libResult = this.result;
        String json = libResult != null ? libResult.toJson() : null;
        MethodChannel.Result flutterResult = this.callback;

        // Null is passed through success, not reported as an error.
        flutterResult.success(json);
    }
}
