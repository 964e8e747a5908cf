package app.ticket.manager;

import channel.MethodChannel;
import ticketing.LibResult;

/**
 * Signals the result as JSON on the callback; a null result becomes a null reply, a null callback
 * throws.
 */
public final class ResultStringSignaler implements Runnable {
    public final MethodChannel.FlutterResult callback;
    public final LibResult result;

    public ResultStringSignaler(MethodChannel.FlutterResult flutterResult, LibResult libResult) {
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
