/*
 * Connects an item repository, a listener and a scheduler behind an executor: start hands a task
 * built from this dispatcher to the executor, notifyItems reports every repository item to the
 * listener, and scheduleRun passes a handler wrapping the dispatcher to the scheduler.
 */
package app.sync3;

import androidx.appcompat.widget.b0_2;

import Fa.StepperHandler;
import p3.Item;
import w3.ItemRepository;
import x3.Scheduler;

import java.util.Iterator;
import java.util.concurrent.Executor;

public final class Dispatcher {
    private final Executor executor;
    private final ItemRepository itemRepository;
    private final TaskListener listener;
    private final Scheduler scheduler;

    Dispatcher(Executor executor, ItemRepository itemRepository, TaskListener listener, Scheduler scheduler) {
        this.executor = executor;
        this.itemRepository = itemRepository;
        this.listener = listener;
        this.scheduler = scheduler;
    }

    public final void start() {
        b0_2 task = new b0_2(1, this);
        this.executor.execute(task);
    }

    public static void notifyItems(Dispatcher dispatcher) {
        // The repository result is cast to Iterable, so any other type throws ClassCastException;
        // an empty collection produces no listener callbacks at all.
        Iterator iterator = ((Iterable)dispatcher.itemRepository.getItems()).iterator();

        while(iterator.hasNext()) {
            Item item = (Item)iterator.next();
            // Every item is reported with the same status 1.
            dispatcher.listener.onUpdate(item, 1);
        }

    }

    public static void scheduleRun(Dispatcher dispatcher) {
        StepperHandler handler = new StepperHandler(dispatcher);
        dispatcher.scheduler.schedule(handler);
    }
}
