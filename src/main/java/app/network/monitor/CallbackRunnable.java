/*
 * Runs one deferred action chosen by the type code given at construction. Type 0 pushes a
 * transport list to a NetworkStatusStreamHandler's sink, 1 reports a LibResult as JSON to a
 * Flutter result, 2 passes a TaskCompletionSource to ImageDownload.b, and any other code resumes a
 * PendingContinuation. Target and payload are cast according to the type, so a mismatched pair
 * throws ClassCastException.
 */
package app.network.monitor;

import common.Unit;

import coroutines.PendingContinuation;

import channel.MethodChannel;

import dispatch.Dispatcher;

import ticketing.LibResult;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.ImageDownload;

import java.util.ArrayList;

public final class CallbackRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object payload;

    public CallbackRunnable(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                NetworkStatusStreamHandler.sendTransports((NetworkStatusStreamHandler)this.target,
                        (ArrayList)this.payload);
                return;
            case 1:
                LibResult result = (LibResult)this.payload;
                String listenerValueOrThrow = null;
                // A null payload is not an error: the Flutter result then receives null instead of
                // a JSON string.
                if (result != null) {
                    listenerValueOrThrow = result.toJson();
                }

                ((MethodChannel.FlutterResult) this.target).success(listenerValueOrThrow);
                return;
            case 2:
                ImageDownload.b((ImageDownload)this.target, (TaskCompletionSource)this.payload);
                return;
        }

        // Reached only for type codes other than 0, 1 and 2, with the payload used as the
        // Dispatcher and Unit.INSTANCE as the value.
        Unit callback = Unit.INSTANCE;
        ((PendingContinuation) this.target).resume((Dispatcher) this.payload, callback);
    }
}
