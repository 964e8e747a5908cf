package app.ticket.manager;

import channel.MethodChannel;
import ticketing.LibResult;

/**
 * Replies with the result as JSON, or null when there is no result; the callback must not be null.
 */
public final class ResultStringSender implements Runnable {
    public final MethodChannel.FlutterResult callback;
    public final LibResult result;

    public ResultStringSender(MethodChannel.FlutterResult flutterResult, LibResult libResult) {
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
