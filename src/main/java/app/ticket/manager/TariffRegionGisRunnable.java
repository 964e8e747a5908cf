package app.ticket.manager;

import channel.MethodChannel;
import ticketing.LibResult;

/**
 * Sends the result as JSON to the callback; a null result is replied as null, while a null
 * callback throws.
 */
public final class TariffRegionGisRunnable implements Runnable {
    public final MethodChannel.FlutterResult callback;
    public final LibResult result;

    public TariffRegionGisRunnable(MethodChannel.FlutterResult flutterResult, LibResult libResult) {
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
