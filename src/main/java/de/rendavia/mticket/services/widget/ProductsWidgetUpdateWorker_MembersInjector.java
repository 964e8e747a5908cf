/*
 * Injects three dependencies into a ProductsWidgetUpdateWorker by assigning its fields directly:
 * the favorite repository, the top-seller repository and the shared-preferences wrapper. The
 * providers are stored at construction, and injectMembers asks each one for a value at injection
 * time, so whether instances are shared depends on the providers. The static inject methods set
 * single fields without a provider and need the worker's fields to be reachable from this package.
 */
package de.rendavia.mticket.services.widget;

import dagger.MembersInjector;

import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerRepository;
import de.rendavia.mticket.buyticket.favorite.FavoriteRepository;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;

import javax.inject.Provider;

public final class ProductsWidgetUpdateWorker_MembersInjector implements MembersInjector<ProductsWidgetUpdateWorker> {
  private final Provider<FavoriteRepository> mFavoriteRepositoryProvider;

  private final Provider<TopSellerRepository> mTopSellerRepositoryProvider;

  private final Provider<SharedPrefsWrapper> sharedPrefsProvider;

  public ProductsWidgetUpdateWorker_MembersInjector(
      Provider<FavoriteRepository> mFavoriteRepositoryProvider,
      Provider<TopSellerRepository> mTopSellerRepositoryProvider,
      Provider<SharedPrefsWrapper> sharedPrefsProvider) {
    this.mFavoriteRepositoryProvider = mFavoriteRepositoryProvider;
    this.mTopSellerRepositoryProvider = mTopSellerRepositoryProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  /**
   * Static factory that matches the constructor and takes the same three providers.
   */
  public static MembersInjector<ProductsWidgetUpdateWorker> create(
      Provider<FavoriteRepository> mFavoriteRepositoryProvider,
      Provider<TopSellerRepository> mTopSellerRepositoryProvider,
      Provider<SharedPrefsWrapper> sharedPrefsProvider) {
    return new ProductsWidgetUpdateWorker_MembersInjector(mFavoriteRepositoryProvider, mTopSellerRepositoryProvider, sharedPrefsProvider);
  }

  @Override
  public void injectMembers(ProductsWidgetUpdateWorker instance) {
    // The three assignments do not depend on each other; each provider's get is called once per
    // injection.
    injectMFavoriteRepository(instance, mFavoriteRepositoryProvider.get());
    injectMTopSellerRepository(instance, mTopSellerRepositoryProvider.get());
    injectSharedPrefs(instance, sharedPrefsProvider.get());
  }

  public static void injectMFavoriteRepository(ProductsWidgetUpdateWorker instance,
      FavoriteRepository mFavoriteRepository) {
    instance.mFavoriteRepository = mFavoriteRepository;
  }

  public static void injectMTopSellerRepository(ProductsWidgetUpdateWorker instance,
      TopSellerRepository mTopSellerRepository) {
    instance.mTopSellerRepository = mTopSellerRepository;
  }

  public static void injectSharedPrefs(ProductsWidgetUpdateWorker instance,
      SharedPrefsWrapper sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }
}
