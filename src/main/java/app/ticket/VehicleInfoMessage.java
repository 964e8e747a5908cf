/*
 * Renders the stored subject as log text by kind: a listener, a vehicle info, or a state snapshot,
 * each cast before use.
 */
package app.ticket;

import app.state.StateSnapshot;
import kotlin.jvm.functions.Function0;
import tracking2.Event;

public final class VehicleInfoMessage implements Function0 {
    public final int kind;
    public final Object subject;

    public VehicleInfoMessage(int kind, Object subject) {
        this.kind = kind;
        this.subject = subject;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object obj = this.subject;
        switch (kind) {
            case 0:
                // String.valueOf turns a null listener into the text null instead of throwing.
                return String.valueOf((CheckInController.Listener) obj);
            case 1:
                return "Current vehicleInfo is " + ((Event.VehicleInfo) obj);
            default:
                return StateSnapshot.describe((StateSnapshot) obj);
        }
    }
}
