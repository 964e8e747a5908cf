/*
 * Runnable that performs one deferred call chosen by type: 0 sends a HashMap event through an
 * event sink, 1 delivers a LibResult as JSON to a Flutter result, and any other type hands a
 * SettingsProvider to a static CrashlyticsCore method. Target and argument are cast only in the
 * chosen branch, so they must have the types that branch expects.
 */
package app.media;

import bridge.EventChannel;
import bridge.MethodChannel;
import ticketing.LibResult;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.crashlytics.internal.settings.SettingsProvider;

import java.util.HashMap;

public final class GuestPurchaseRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public GuestPurchaseRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((EventChannel.EventSink) this.target).send((HashMap) this.argument);
                return;
            case 1:
                LibResult libResult = (LibResult) this.argument;
                ((MethodChannel.FlutterResult) this.target).deliver(libResult != null ? libResult.toJson() : null);
                return;
            default:
                CrashlyticsCore.f((CrashlyticsCore) this.target, (SettingsProvider) this.argument);
                return;
        }
    }
}
