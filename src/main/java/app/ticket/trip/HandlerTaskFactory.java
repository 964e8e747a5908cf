/*
 * Adapts a HandlerScheduler to the TaskFactory contract by forwarding each delay to it, and offers
 * a ContextProvider that wraps such an adapter.
 */
package app.ticket.trip;

import di.ContextProvider;

public final class HandlerTaskFactory implements TaskFactory {
    private final HandlerScheduler scheduler;

    HandlerTaskFactory(HandlerScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static ContextProvider createProvider(HandlerScheduler scheduler) {
        return ContextProvider.of(new HandlerTaskFactory(scheduler));
    }

    @Override
    public final TripViewModel createTask(long delay) {
        return scheduler.createTask(delay);
    }
}
