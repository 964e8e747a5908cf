/*
 * Builds LoginHelper objects for Dagger. It holds providers for the storage repository and the
 * dispatchers, and resolves both again on every get() call.
 */
package de.rendavia.mticket.session;

import dagger.internal.Factory;

import de.rendavia.mticket.peer.storage.StorageRepository;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

@SuppressWarnings("java:S107")
public final class LoginHelper_Factory implements Factory<LoginHelper> {
  private final Provider<StorageRepository> storageRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public LoginHelper_Factory(Provider<StorageRepository> storageRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.storageRepositoryProvider = storageRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  /**
   * Each call queries both providers and constructs a new LoginHelper. Whether the dependencies
   * are shared between helpers depends on how those providers are scoped.
   */
  @Override
  public LoginHelper get() {
    return newInstance(storageRepositoryProvider.get(), coDispatchersProvider.get());
  }

  public static LoginHelper_Factory create(Provider<StorageRepository> storageRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new LoginHelper_Factory(storageRepositoryProvider, coDispatchersProvider);
  }

  /**
   * Static entry point that takes dependencies already resolved instead of providers. get() goes
   * through it.
   */
  public static LoginHelper newInstance(StorageRepository storageRepository,
      CoDispatchers coDispatchers) {
    return new LoginHelper(storageRepository, coDispatchers);
  }
}
