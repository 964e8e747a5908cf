/*
 * Assembles a PersonalizationNetworkProvider from a context, storage, item repository, listener,
 * executor, scheduler and cache store, each pulled from its injected source at the moment get is
 * called. The AppComponents and BufferUtils it also needs are constructed directly inside get
 * rather than fetched, so each call yields fresh instances of both.
 */
package app.sync3;

import android.content.Context;

import Fa.AppComponents;
import Fe.BufferUtils;
import q3.Storage;
import r3.ContextModule;
import r3.Factory;
import transport.ClientFactory;
import w3.CacheStore;
import w3.ItemRepository;
import x3.Scheduler;
import provider.AppComponentsFactory;
import provider.BufferUtilsFactory;

import java.util.concurrent.Executor;

public final class ServiceFactory implements Factory {
    private final ContextModule contextModule;
    private final Cb.Provider<Storage> storageProvider;
    private final Cb.Provider<ItemRepository> itemRepositoryProvider;
    private final ClientFactory listenerProvider;
    private final Cb.Provider<Executor> executorProvider;
    private final Cb.Provider<Scheduler> schedulerProvider;
    private final Cb.Provider<CacheStore> cacheStoreProvider;

    public ServiceFactory(ContextModule contextModule, Cb.Provider storageProvider, Cb.Provider itemRepositoryProvider, ClientFactory listenerProvider, Cb.Provider executorProvider, Cb.Provider schedulerProvider, AppComponentsFactory appComponentsFactory, BufferUtilsFactory bufferUtilsFactory, Cb.Provider cacheStoreProvider) {
        this.contextModule = contextModule;
        this.storageProvider = storageProvider;
        this.itemRepositoryProvider = itemRepositoryProvider;
        this.listenerProvider = listenerProvider;
        this.executorProvider = executorProvider;
        this.schedulerProvider = schedulerProvider;
        this.cacheStoreProvider = cacheStoreProvider;
    }

    @Override
    public final Object get() {
        // The context module yields an Object that is cast to Context; a non-Context value throws
        // ClassCastException here before any other source is queried.
        Context context = (Context)this.contextModule.get();
        Storage storage = this.storageProvider.get();
        ItemRepository itemRepository = this.itemRepositoryProvider.get();
        // The listener comes from the client factory and is cast to TaskListener in the same way.
        TaskListener listener = (TaskListener)this.listenerProvider.get();
        Executor executor = this.executorProvider.get();
        Scheduler scheduler = this.schedulerProvider.get();
        AppComponents appComponents = new AppComponents();
        BufferUtils bufferUtils = new BufferUtils();
        CacheStore cacheStore = this.cacheStoreProvider.get();
        // Nothing is cached, so every get call builds a separate provider along with its own
        // AppComponents and BufferUtils.
        return new PersonalizationNetworkProvider(context, storage, itemRepository, listener, executor, scheduler, appComponents, bufferUtils, cacheStore);
    }
}
