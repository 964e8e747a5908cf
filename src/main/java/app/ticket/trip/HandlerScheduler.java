/*
 * Wraps one of two targets, chosen by the constructor: a main-looper Handler for posting and
 * cancelling delayed Runnables, or a ScreenDependencyProvider for building TripViewModel
 * instances. Each method casts target to the type it needs. So postDelayed and cancel need the
 * no-argument constructor, and createTask needs the provider one.
 */
package app.ticket.trip;

import android.os.Handler;
import android.os.Looper;

public final class HandlerScheduler {

    // Either a ScreenDependencyProvider or a main-looper Handler, depending on the constructor used
    private final Object target;

    public HandlerScheduler(ScreenDependencyProvider provider) {
        this.target = provider;
    }

    public HandlerScheduler() {
        // createAsync gives a Handler whose messages are not held back by sync barriers on the
        // main looper.
        target = Handler.createAsync(Looper.getMainLooper());
    }

    public void postDelayed(Runnable task, long delayMillis) {
        ((Handler) target).postDelayed(task, delayMillis);
    }

    public void cancel(Runnable task) {
        ((Handler) target).removeCallbacks(task);
    }

    public TripViewModel createTask(long delayMillis) {
        ConnectTripWithTicketMetaUseCase useCase = (ConnectTripWithTicketMetaUseCase) ((ScreenDependencyProvider) target).get();
        return new TripViewModel(useCase, delayMillis);
    }
}
