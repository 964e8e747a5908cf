/*
 * Function1 that passes its captured CheckInData and Ticket to the onStateChanged method of the
 * listener it is given, then yields Unit.
 */
package app.ticket;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ApplyStateCallback implements Function1 {
    public final CheckInData checkInData;
    public final Ticket ticket;

    public ApplyStateCallback(CheckInData checkInData, Ticket ticket) {
        this.checkInData = checkInData;
        this.ticket = ticket;
    }

    @Override
    public final Object invoke(Object obj) {
        CheckInData checkInData = this.checkInData;
        Ticket ticket = this.ticket;
        Unit unit = Unit.INSTANCE;
        ((CheckInController.Listener) obj).onStateChanged(checkInData, ticket);
        return unit;
    }
}
