/*
 * Kotlin callback that logs a Throwable's message as an error under a fixed tag and returns Unit;
 * its argument must be a Throwable.
 */
package app.ticket.trip;

import kotlin.jvm.functions.Function1;
import de.rendavia.mticket.common.Logger;
import kotlin.Unit;

public final class TripErrorLogger implements Function1 {

    public TripErrorLogger() {
    }

    @Override
    public final Object invoke(Object p1) {
        Logger.logError("TRIP_FRAGMENT_TAG", ((Throwable) p1).getMessage());
        return Unit.INSTANCE;
    }
}
