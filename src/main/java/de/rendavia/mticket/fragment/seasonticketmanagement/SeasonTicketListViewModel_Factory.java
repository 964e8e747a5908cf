/*
 * Creates SeasonTicketListViewModel instances from two providers, the storable product repository
 * and the network time utilities. get resolves both providers anew on every call and passes the
 * results to newInstance. newInstance is the single place the view model constructor is called.
 * create is the static way to wrap the providers once; the factory holds no other state, so it can
 * serve any number of get calls.
 */
package de.rendavia.mticket.fragment.seasonticketmanagement;

import dagger.internal.Factory;

import de.rendavia.mticket.common.NetworkTimeUtils;
import de.rendavia.mticket.peer.product.StorableProductRepository;

import javax.inject.Provider;

/**
 * Builds SeasonTicketListViewModel from the storable product repository and the network time.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SeasonTicketListViewModel_Factory implements Factory<SeasonTicketListViewModel> {
  private final Provider<StorableProductRepository> storableProductRepositoryProvider;

  private final Provider<NetworkTimeUtils> networkTimeUtilsProvider;

  public SeasonTicketListViewModel_Factory(
      Provider<StorableProductRepository> storableProductRepositoryProvider,
      Provider<NetworkTimeUtils> networkTimeUtilsProvider) {
    this.storableProductRepositoryProvider = storableProductRepositoryProvider;
    this.networkTimeUtilsProvider = networkTimeUtilsProvider;
  }

  @Override
  public SeasonTicketListViewModel get() {
    // Both values are passed by position, so the order here has to match the constructor's
    // parameter order: repository first, then time utilities.
    return newInstance(storableProductRepositoryProvider.get(), networkTimeUtilsProvider.get());
  }

  public static SeasonTicketListViewModel_Factory create(
      Provider<StorableProductRepository> storableProductRepositoryProvider,
      Provider<NetworkTimeUtils> networkTimeUtilsProvider) {
    return new SeasonTicketListViewModel_Factory(storableProductRepositoryProvider, networkTimeUtilsProvider);
  }

  public static SeasonTicketListViewModel newInstance(
      StorableProductRepository storableProductRepository, NetworkTimeUtils networkTimeUtils) {
    return new SeasonTicketListViewModel(storableProductRepository, networkTimeUtils);
  }
}
