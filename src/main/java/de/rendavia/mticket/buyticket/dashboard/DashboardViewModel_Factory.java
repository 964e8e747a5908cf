/*
 * Dagger factory for DashboardViewModel, holding one provider per constructor dependency: seven
 * repositories (category, product, top-seller, trip, ticket-meta, favorite and credit),
 * FillCategoryTreeWithProductsUseCase, CoDispatchers, WorkManager and NetworkTimeUtils. The
 * constructor and create() only store the providers. get() resolves all eleven and hands them to
 * newInstance, which calls the view model constructor, so every get() yields a separate view
 * model.
 */
package de.rendavia.mticket.buyticket.dashboard;

import androidx.work.WorkManager;

import dagger.internal.Factory;

import de.rendavia.mticket.buyticket.category.CategoryRepository;
import de.rendavia.mticket.buyticket.credit.CreditRepository;
import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerRepository;
import de.rendavia.mticket.buyticket.favorite.FavoriteRepository;
import de.rendavia.mticket.buyticket.product.ProductRepository;
import de.rendavia.mticket.buyticket.productlist.FillCategoryTreeWithProductsUseCase;
import de.rendavia.mticket.common.NetworkTimeUtils;
import de.rendavia.mticket.peer.ticket.TicketMetaRepository;
import de.rendavia.mticket.peer.trip.TripRepository;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  // Each field is a Provider rather than a value, so nothing is resolved until get() runs;
  // building this factory creates no repository.
  private final Provider<CategoryRepository> categoryRepositoryProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<TopSellerRepository> topSellerRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<TicketMetaRepository> ticketMetaRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<FavoriteRepository> favoriteRepositoryProvider;

  private final Provider<FillCategoryTreeWithProductsUseCase> fillCategoryTreeWithProductsUseCaseProvider;

  private final Provider<CreditRepository> creditRepositoryProvider;

  // DashboardViewModelModule_Companion_WorkManagerFactory is one such provider, yielding a
  // non-null WorkManager or throwing.
  private final Provider<WorkManager> workManagerProvider;

  private final Provider<NetworkTimeUtils> networkTimeUtilsProvider;

  // Parameters and fields share one order, which get(), create() and newInstance repeat; adding a
  // dependency means changing all four signatures and both forwarding calls in step.
  public DashboardViewModel_Factory(Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<TopSellerRepository> topSellerRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<TicketMetaRepository> ticketMetaRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<FillCategoryTreeWithProductsUseCase> fillCategoryTreeWithProductsUseCaseProvider,
      Provider<CreditRepository> creditRepositoryProvider,
      Provider<WorkManager> workManagerProvider,
      Provider<NetworkTimeUtils> networkTimeUtilsProvider) {
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.topSellerRepositoryProvider = topSellerRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.ticketMetaRepositoryProvider = ticketMetaRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.fillCategoryTreeWithProductsUseCaseProvider = fillCategoryTreeWithProductsUseCaseProvider;
    this.creditRepositoryProvider = creditRepositoryProvider;
    this.workManagerProvider = workManagerProvider;
    this.networkTimeUtilsProvider = networkTimeUtilsProvider;
  }

  @Override
  public DashboardViewModel get() {
    // All eleven providers are resolved in argument order before the constructor runs, so an
    // exception from any provider stops creation and no partly built view model is returned.
    // Whether two calls share a repository depends on each provider, since this factory caches
    // nothing.
    return newInstance(categoryRepositoryProvider.get(), productRepositoryProvider.get(), topSellerRepositoryProvider.get(), tripRepositoryProvider.get(), ticketMetaRepositoryProvider.get(), coDispatchersProvider.get(), favoriteRepositoryProvider.get(), fillCategoryTreeWithProductsUseCaseProvider.get(), creditRepositoryProvider.get(), workManagerProvider.get(), networkTimeUtilsProvider.get());
  }

  public static DashboardViewModel_Factory create(
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<TopSellerRepository> topSellerRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<TicketMetaRepository> ticketMetaRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<FillCategoryTreeWithProductsUseCase> fillCategoryTreeWithProductsUseCaseProvider,
      Provider<CreditRepository> creditRepositoryProvider,
      Provider<WorkManager> workManagerProvider,
      Provider<NetworkTimeUtils> networkTimeUtilsProvider) {
    // Equivalent to calling the constructor; it neither checks nor resolves the providers.
    return new DashboardViewModel_Factory(categoryRepositoryProvider, productRepositoryProvider, topSellerRepositoryProvider, tripRepositoryProvider, ticketMetaRepositoryProvider, coDispatchersProvider, favoriteRepositoryProvider, fillCategoryTreeWithProductsUseCaseProvider, creditRepositoryProvider, workManagerProvider, networkTimeUtilsProvider);
  }

  // Bypasses the providers, so code holding already resolved objects can build the view model
  // directly; no null checks are made here.
  public static DashboardViewModel newInstance(CategoryRepository categoryRepository,
      ProductRepository productRepository, TopSellerRepository topSellerRepository,
      TripRepository tripRepository, TicketMetaRepository ticketMetaRepository,
      CoDispatchers coDispatchers, FavoriteRepository favoriteRepository,
      FillCategoryTreeWithProductsUseCase fillCategoryTreeWithProductsUseCase,
      CreditRepository creditRepository, WorkManager workManager, NetworkTimeUtils networkTimeUtils) {
    // Arguments follow the parameter order of DashboardViewModel's constructor; since all eleven
    // types differ, a mismatch is a compile error rather than a silent swap.
    return new DashboardViewModel(categoryRepository, productRepository, topSellerRepository, tripRepository, ticketMetaRepository, coDispatchers, favoriteRepository, fillCategoryTreeWithProductsUseCase, creditRepository, workManager, networkTimeUtils);
  }
}
