package app.ticket.manager;

import channel.MethodChannel;
import ticketing.LibResult;

/**
 * Pushes the result's JSON to the callback, or null when no result was given; the callback must
 * not be null.
 */
public final class ResultStringPusher implements Runnable {
    public final MethodChannel.FlutterResult callback;
    public final LibResult result;

    public ResultStringPusher(MethodChannel.FlutterResult flutterResult, LibResult libResult) {
        this.callback = flutterResult;
        this.result = libResult;
    }

    @Override
    public final void run() {
        LibResult libResult = this.result;
        String json = libResult != null ? libResult.toJson() : null;
        MethodChannel.FlutterResult flutterResult = this.callback;

        flutterResult.reply(json);
    }
}
