/*
 * Creates SeasonTicketRepositoryImpl instances from the CoDispatchers and a StorageRepository.
 * Each get reads both providers and passes them to newInstance, dispatchers first, in the order
 * the constructor expects. create builds the factory around the providers. The factory holds
 * nothing else, so each get yields a fresh repository unless the component caches the result.
 */
package de.rendavia.mticket.fragment.seasonticketmanagement;

import dagger.internal.Factory;

import de.rendavia.mticket.peer.storage.StorageRepository;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

/**
 * Builds SeasonTicketRepositoryImpl from the dispatchers and the customer storage repository.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SeasonTicketRepositoryImpl_Factory implements Factory<SeasonTicketRepositoryImpl> {
  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<StorageRepository> storageRepositoryProvider;

  public SeasonTicketRepositoryImpl_Factory(Provider<CoDispatchers> coDispatchersProvider,
      Provider<StorageRepository> storageRepositoryProvider) {
    this.coDispatchersProvider = coDispatchersProvider;
    this.storageRepositoryProvider = storageRepositoryProvider;
  }

  @Override
  public SeasonTicketRepositoryImpl get() {
    // Dispatchers come first here, unlike in the view model factories, because this follows the
    // repository constructor's parameter order.
    return newInstance(coDispatchersProvider.get(), storageRepositoryProvider.get());
  }

  public static SeasonTicketRepositoryImpl_Factory create(Provider<CoDispatchers> coDispatchersProvider,
      Provider<StorageRepository> storageRepositoryProvider) {
    return new SeasonTicketRepositoryImpl_Factory(coDispatchersProvider, storageRepositoryProvider);
  }

  public static SeasonTicketRepositoryImpl newInstance(CoDispatchers coDispatchers,
      StorageRepository storageRepository) {
    return new SeasonTicketRepositoryImpl(coDispatchers, storageRepository);
  }
}
