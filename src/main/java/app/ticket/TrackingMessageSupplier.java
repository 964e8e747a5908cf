/*
 * Returns one of three fixed messages by kind. Kinds 0 and 1 name calls, and any other kind gives
 * the missing BLUETOOTH_SCAN permission text.
 */
package app.ticket;

import kotlin.jvm.functions.Function0;

public final class TrackingMessageSupplier implements Function0 {
    public final int kind;

    public TrackingMessageSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return "sendTrackingBundleRequest(infos:,accessToken:)";
            case 1:
                return "onDisplayNotification(notification)";
            default:
                return "Missing permission BLUETOOTH_SCAN";
        }
    }
}
