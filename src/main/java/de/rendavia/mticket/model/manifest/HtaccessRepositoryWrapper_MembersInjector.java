/*
 * Fills the two injected fields of a HtaccessRepositoryWrapper that has already been built.
 * injectMembers takes one value from each provider and passes it to the static setters, which
 * write the fields directly, so those fields must be visible in this package. Either setter can
 * also be called on its own to set just one field.
 */
package de.rendavia.mticket.model.manifest;

import dagger.MembersInjector;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

/**
 * Dagger members injector that sets the repository and dispatcher fields on a
 * HtaccessRepositoryWrapper.
 */
public final class HtaccessRepositoryWrapper_MembersInjector implements MembersInjector<HtaccessRepositoryWrapper> {
  private final Provider<HtaccessRepository> htaccessRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public HtaccessRepositoryWrapper_MembersInjector(
      Provider<HtaccessRepository> htaccessRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.htaccessRepositoryProvider = htaccessRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  public static MembersInjector<HtaccessRepositoryWrapper> create(
      Provider<HtaccessRepository> htaccessRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new HtaccessRepositoryWrapper_MembersInjector(htaccessRepositoryProvider, coDispatchersProvider);
  }

  @Override
  public void injectMembers(HtaccessRepositoryWrapper instance) {
    // The repository is set first and the dispatchers second. Each provider is asked exactly once
    // for each instance injected.
    injectHtaccessRepository(instance, htaccessRepositoryProvider.get());
    injectCoDispatchers(instance, coDispatchersProvider.get());
  }

  public static void injectHtaccessRepository(HtaccessRepositoryWrapper instance,
      HtaccessRepository htaccessRepository) {
    // Writes the field directly and overwrites any earlier value; the wrapper must already be
    // constructed.
    instance.htaccessRepository = htaccessRepository;
  }

  public static void injectCoDispatchers(HtaccessRepositoryWrapper instance,
      CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }
}
