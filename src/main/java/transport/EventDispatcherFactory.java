/*
 * Provider that assembles a new EventDispatcher on each get(), taking the executor, storage, item
 * repository and scheduler from their providers and the task listener from the ClientFactory. That
 * ClientFactory result is cast to o_2, so the v3.d_2 it builds must also be an o_2, or get()
 * throws ClassCastException.
 */
package transport;

import Cb.a_2;

import java.util.concurrent.Executor;

import app.sync3.o_2;

public final class EventDispatcherFactory implements r3.b_2 {
  private final a_2<Executor> executorProvider;

  private final a_2<q3.e_2> storageProvider;

  private final ClientFactory clientFactoryProvider;

  private final a_2<w3.d_2> itemRepositoryProvider;

  private final a_2<x3.b_2> schedulerProvider;

  public EventDispatcherFactory(a_2 executorProvider,
      a_2 storageProvider, ClientFactory clientFactoryProvider,
      a_2 itemRepositoryProvider, a_2 schedulerProvider) {
    this.executorProvider = executorProvider;
    this.storageProvider = storageProvider;
    this.clientFactoryProvider = clientFactoryProvider;
    this.itemRepositoryProvider = itemRepositoryProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public final Object get() {
    Executor executor = executorProvider.get();
    q3.e_2 storage = storageProvider.get();
    o_2 taskListener = (o_2) clientFactoryProvider.get();
    w3.d_2 itemRepository = itemRepositoryProvider.get();
    x3.b_2 scheduler = schedulerProvider.get();
    return new EventDispatcher(executor, storage, taskListener, itemRepository, scheduler);
  }
}
