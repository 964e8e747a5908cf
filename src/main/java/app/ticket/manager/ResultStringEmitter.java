/*
 * Runnable that emits a LibResult's JSON text to a Flutter result, or emits null when no LibResult
 * is held.
 */
package app.ticket.manager;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class ResultStringEmitter implements Runnable {
    public final MethodChannel.Result callback;
    public final LibResult result;

    public ResultStringEmitter(MethodChannel.Result flutterResult, LibResult libResult) {
        this.callback = flutterResult;
        this.result = libResult;
    }

    @Override
    public final void run() {
        LibResult libResult = this.result;
        String json = libResult != null ? libResult.toJson() : null;
        MethodChannel.Result flutterResult = this.callback;

        // A null LibResult still ends in success(null), never in an error reply.
        flutterResult.success(json);
    }
}
