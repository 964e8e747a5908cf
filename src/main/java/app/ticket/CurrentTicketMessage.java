/*
 * Chooses among three constant messages by kind at invocation time.
 */
package app.ticket;

import kotlin.jvm.functions.Function0;

public final class CurrentTicketMessage implements Function0 {
    public final int kind;

    public CurrentTicketMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        if (kind == 0) {
            return "getCurrentTicket()";
        }
        // Kind 1 gets the location-result text below, and every kind other than 0 and 1 gets the
        // deviceId text.
        if (kind != 1) {
            return "Failed to load saved deviceId!";
        }
        return "onLocationResult: LocationResult has no location";
    }
}
