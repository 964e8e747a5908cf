/*
 * Runnable that makes one deferred reply chosen by type: 0 sends an IllegalStateException to an
 * event sink as an error, and any other type delivers a LibResult as JSON to a Flutter result.
 */
package app.media;

import bridge.EventChannel;
import bridge.MethodChannel;
import ticketing.LibResult;

public final class CartPurchaseRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public CartPurchaseRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((EventChannel.EventSink) this.target).sendError("IllegalStateException", "Caught IllegalStateException: " + ((IllegalStateException) this.argument).getMessage());
                return;
            default:
                LibResult libResult = (LibResult) this.argument;
                ((MethodChannel.FlutterResult) this.target).deliver(libResult != null ? libResult.toJson() : null);
                return;
        }
    }
}
