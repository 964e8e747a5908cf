/*
 * Runnable that answers a Flutter result with an empty string, never null, when run.
 */
package app.ticket.manager;

import io.flutter.plugin.common.MethodChannel;

public final class EmptyResultPoster implements Runnable {
    public final MethodChannel.Result callback;

    public EmptyResultPoster(MethodChannel.Result flutterResult) {
        this.callback = flutterResult;
    }

    @Override
    public final void run() {
        this.callback.success("");
    }
}
