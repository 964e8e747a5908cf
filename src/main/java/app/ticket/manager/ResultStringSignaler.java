/*
 * Runnable that signals a Flutter result with the JSON text of a LibResult, or with null when no
 * LibResult is held.
 */
package app.ticket.manager;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class ResultStringSignaler implements Runnable {
    public final MethodChannel.Result callback;
    public final LibResult result;

    public ResultStringSignaler(MethodChannel.Result flutterResult, LibResult libResult) {
        this.callback = flutterResult;
        this.result = libResult;
    }

    @Override
    public final void run() {
        LibResult libResult = this.result;
        // Serialization waits until run, so it happens on the executing thread.
        String json = libResult != null ? libResult.toJson() : null;
        MethodChannel.Result flutterResult = this.callback;

        flutterResult.success(json);
    }
}
