/*
 * Runnable that posts a LibResult to a Flutter result as JSON text, or posts null when the
 * LibResult is null.
 */
package app.ticket.manager;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class ResultStringPoster implements Runnable {
    public final MethodChannel.Result callback;
    public final LibResult result;

    public ResultStringPoster(MethodChannel.Result flutterResult, LibResult libResult) {
        this.callback = flutterResult;
        this.result = libResult;
    }

    @Override
    public final void run() {
        LibResult libResult = this.result;
        String json = libResult != null ? libResult.toJson() : null;
        MethodChannel.Result flutterResult = this.callback;

        // A null LibResult is reported as success(null), not as an error.
        flutterResult.success(json);
    }
}
