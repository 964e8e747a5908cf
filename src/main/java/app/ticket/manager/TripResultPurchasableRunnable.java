/*
 * Runnable that sends a fixed boolean to a Flutter result when run.
 */
package app.ticket.manager;

import io.flutter.plugin.common.MethodChannel;

public final class TripResultPurchasableRunnable implements Runnable {
    public final MethodChannel.Result callback;
    public final boolean flag;

    public TripResultPurchasableRunnable(MethodChannel.Result flutterResult, boolean flag) {
        this.callback = flutterResult;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Boxed because success takes an Object; the value is fixed at construction.
        Boolean value = this.flag;

        callback.success(value);
    }
}
