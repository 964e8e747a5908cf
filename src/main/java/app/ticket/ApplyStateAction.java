/*
 * Callback that, when invoked with a CheckInController.Listener, forwards the check-in data and
 * ticket captured at construction to its onStateChanged and returns Unit.
 */
package app.ticket;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ApplyStateAction implements Function1 {
    public final CheckInData checkInData;
    public final Ticket ticket;

    public ApplyStateAction(CheckInData checkInData, Ticket ticket) {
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
