/*
 * Notifies a CheckInController.Listener of a destination change, pairing the captured check-out
 * data with check-in data rebuilt from the captured trip.
 */
package app.ticket;

import app.http.models.Payload;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StateUpdateAction implements Function1 {
    public final CheckOutData checkOutData;
    public final CurrentTrip currentTrip;

    public StateUpdateAction(CheckOutData checkOutData, CurrentTrip currentTrip) {
        this.checkOutData = checkOutData;
        this.currentTrip = currentTrip;
    }

    @Override
    public final Object invoke(Object obj) {
        CheckOutData checkOutData = this.checkOutData;
        CurrentTrip currentTrip = this.currentTrip;
        Unit unit = Unit.INSTANCE;
        CheckInController.Listener listener = (CheckInController.Listener) obj;
        // The payload is read and converted on each invocation, so it reflects the trip's payload
        // at call time rather than at construction.
        Payload checkInPayload = currentTrip.getCheckInPayload();
        CheckInData checkInData = CheckInData.Companion.fromPayload(checkInPayload);
        listener.onDestinationChanged(checkOutData, checkInData);
        return unit;
    }
}
