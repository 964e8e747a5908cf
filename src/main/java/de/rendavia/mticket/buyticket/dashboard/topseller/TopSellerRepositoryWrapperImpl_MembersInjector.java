/*
 * Sets two fields of an existing TopSellerRepositoryWrapperImpl from providers: injectMembers
 * takes a repository and a dispatcher set from their providers and writes them straight into the
 * instance. The static inject methods each set one field, for callers that already hold the value.
 */
package de.rendavia.mticket.buyticket.dashboard.topseller;

import dagger.MembersInjector;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

/**
 * Fills the injectable fields of a TopSellerRepositoryWrapperImpl, which is created outside the graph.
 */
public final class TopSellerRepositoryWrapperImpl_MembersInjector implements MembersInjector<TopSellerRepositoryWrapperImpl> {
  private final Provider<TopSellerRepository> topSellerRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public TopSellerRepositoryWrapperImpl_MembersInjector(Provider<TopSellerRepository> topSellerRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.topSellerRepositoryProvider = topSellerRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  public static MembersInjector<TopSellerRepositoryWrapperImpl> create(Provider<TopSellerRepository> topSellerRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new TopSellerRepositoryWrapperImpl_MembersInjector(topSellerRepositoryProvider, coDispatchersProvider);
  }

  @Override
  public void injectMembers(TopSellerRepositoryWrapperImpl instance) {
    // Both fields are set before the wrapper is used; the repository is written first, then the
    // dispatchers, and each provider is asked once per call.
    injectTopSellerRepository(instance, topSellerRepositoryProvider.get());
    injectCoDispatchers(instance, coDispatchersProvider.get());
  }

  public static void injectTopSellerRepository(TopSellerRepositoryWrapperImpl instance, TopSellerRepository topSellerRepository) {
    // A direct field write, so the field must be visible from this package; no null check is made.
    instance.topSellerRepository = topSellerRepository;
  }

  public static void injectCoDispatchers(TopSellerRepositoryWrapperImpl instance, CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }
}
