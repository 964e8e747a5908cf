/*
 * Builds a Dispatcher on demand by pulling an executor, item repository, listener and scheduler
 * from its injected sources and passing them to the package-private constructor.
 */
package app.sync3;

import r3.Factory;
import transport.ClientFactory;
import w3.ItemRepository;
import x3.Scheduler;

import java.util.concurrent.Executor;

public final class DispatcherFactory implements Factory {
    private final Cb.Provider<Executor> executorProvider;
    private final Cb.Provider<ItemRepository> itemRepoProvider;
    private final ClientFactory listenerProvider;
    private final Cb.Provider<Scheduler> schedulerProvider;

    public DispatcherFactory(Cb.Provider executorProvider, Cb.Provider itemRepoProvider, ClientFactory listenerProvider, Cb.Provider schedulerProvider) {
        this.executorProvider = executorProvider;
        this.itemRepoProvider = itemRepoProvider;
        this.listenerProvider = listenerProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public final Object get() {
        Executor executor = this.executorProvider.get();
        ItemRepository itemRepository = this.itemRepoProvider.get();
        // The client factory's result is cast to TaskListener and throws ClassCastException if it
        // is anything else.
        TaskListener listener = (TaskListener)this.listenerProvider.get();
        Scheduler scheduler = this.schedulerProvider.get();
        return new Dispatcher(executor, itemRepository, listener, scheduler);
    }
}
