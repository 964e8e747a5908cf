/*
 * Sends events through a backend looked up by name: send queues work on the executor, which asks
 * storage for the backend registered under context.b(), lets that backend produce a decorated
 * event, and schedules a ScheduleEventTask for it. When that task runs, persistAndNotify stores
 * the event and notifies the task listener. The callback gets null after scheduling succeeds, or
 * an exception when the backend is missing or any step throws.
 */
package transport;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import n3.j_2;

import p3.h;
import p3.n_2;
import p3.q_2;

import q3.m_2;

import app.sync3.o_2;

public final class EventDispatcher implements EventHandler {
    private static final Logger LOGGER = Logger.getLogger(q_2.class.getName());
    private final Executor executor;
    private final q3.e_2 storage;
    private final o_2 taskListener;
    private final w3.d_2 itemRepository;
    private final x3.b_2 scheduler;

    public EventDispatcher(Executor executor,
                           q3.e_2 storage,
                           o_2 taskListener,
                           w3.d_2 itemRepository,
                           x3.b_2 scheduler) {
        this.executor = executor;
        this.storage = storage;
        this.taskListener = taskListener;
        this.itemRepository = itemRepository;
        this.scheduler = scheduler;
    }

    /**
     * Static entry used by ScheduleEventTask: saves the event in the item repository, then calls
     * taskListener.b with the context and 1, in that order.
     */
    public static void persistAndNotify(EventDispatcher dispatcher, n_2 context, h event) {
        dispatcher.itemRepository.R0(context, event);
        dispatcher.taskListener.b(context, 1);
    }

    @Override
    public final void send(n_2 context, h event, j_2 callback) {
        // Lookup, decoration and scheduling all run inside the executor task, so the callback
        // fires on the executor's thread.
        executor.execute(() -> {
            try {
                m_2 backend = storage.b(context.b());
                if (backend == null) {
                    String error = "Transport backend '" + context.b() + "' is not registered";
                    LOGGER.warning(error);
                    // A missing backend is reported through the callback as
                    // IllegalArgumentException rather than thrown to the caller.
                    callback.a(new IllegalArgumentException(error));
                    return;
                }

                // The decorated event, not the original, is what gets scheduled and later
                // persisted.
                h decorated = backend.b(event);
                scheduler.b(new ScheduleEventTask(this, context, decorated));
                callback.a(null);
            } catch (Exception ex) {
                LOGGER.warning("Error scheduling event " + ex.getMessage());
                callback.a(ex);
            }
        });
    }
}
