package app.ticket.manager;

import channel.MethodChannel;

/**
 * Always replies with an empty string rather than null.
 */
public final class EmptyResultPoster implements Runnable {
    public final MethodChannel.FlutterResult callback;

    public EmptyResultPoster(MethodChannel.FlutterResult flutterResult) {
        this.callback = flutterResult;
    }

    @Override
    public final void run() {
        this.callback.reply("");
    }
}
