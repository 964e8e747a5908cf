/*
 * Compose callback that renders a countdown through TicketScreens.showCountdown. It uses a start
 * instant, a timeout in milliseconds, a clock source and a countdown scope captured at
 * construction, and returns that call's result.
 */
package app.image.load;

import androidx.compose.runtime.Composer;

import countdown.CountdownScope;

import app.function.Function2;

import java.time.Instant;

import timesync.ClockSource;

public final class TimedRequestAction implements Function2 {

    public final Instant startTime;
    public final long timeoutMillis;
    public final ClockSource dispatcher;
    public final CountdownScope scope;
    public final int flags;

    public TimedRequestAction(Instant startTime, long timeoutMillis, ClockSource dispatcher,
                       CountdownScope scope, int flags) {
        this.startTime = startTime;
        this.timeoutMillis = timeoutMillis;
        this.dispatcher = dispatcher;
        this.scope = scope;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        CountdownScope scope = this.scope;
        // Unlike LoadRequestInvoker, the stored flags are passed straight through as the change
        // mask, without updateChangedFlags or OR-ing in 1.
        int $changed = this.flags;
        Instant instant = this.startTime;
        return TicketScreens.showCountdown($changed, this.timeoutMillis, composer, scope, instant, this.dispatcher);
    }
}
