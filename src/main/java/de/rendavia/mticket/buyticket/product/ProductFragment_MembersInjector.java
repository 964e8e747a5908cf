/*
 * Dagger-style members injector that fills the injectable fields of a ProductFragment from five
 * providers. It is built once from the providers, and each injectMembers call asks every provider
 * for a value and writes the results into the given fragment. The view model factory is written
 * through the base cart fragment's injector because that field belongs to the superclass. The
 * other four are set by static helpers that assign the fragment's package-visible fields directly.
 */
package de.rendavia.mticket.buyticket.product;

import dagger.MembersInjector;

import de.rendavia.mticket.BaseCartFragment_MembersInjector;
import de.rendavia.mticket.buyticket.payment.QuickCheckoutPaymentRepository;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;
import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory;

import javax.inject.Provider;

public final class ProductFragment_MembersInjector implements MembersInjector<ProductFragment> {
  private final Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider;

  private final Provider<FavoriteManager.Factory> favoriteManagerFactoryProvider;

  private final Provider<MobileShopSession> mobileShopSessionProvider;

  private final Provider<QuickCheckoutPaymentRepository> quickCheckoutPaymentRepositoryProvider;

  private final Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider;

  /**
   * Only stores the providers; no provider is queried until injectMembers runs.
   */
  public ProductFragment_MembersInjector(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider,
      Provider<FavoriteManager.Factory> favoriteManagerFactoryProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<QuickCheckoutPaymentRepository> quickCheckoutPaymentRepositoryProvider,
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.favoriteManagerFactoryProvider = favoriteManagerFactoryProvider;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
    this.quickCheckoutPaymentRepositoryProvider = quickCheckoutPaymentRepositoryProvider;
    this.sharedPrefsWrapperProvider = sharedPrefsWrapperProvider;
  }

  /**
   * Static factory that does the same as the constructor, so wiring code can get an injector
   * without naming the concrete class.
   */
  public static MembersInjector<ProductFragment> create(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider,
      Provider<FavoriteManager.Factory> favoriteManagerFactoryProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<QuickCheckoutPaymentRepository> quickCheckoutPaymentRepositoryProvider,
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider) {
    return new ProductFragment_MembersInjector(viewModelFactoryProvider, favoriteManagerFactoryProvider, mobileShopSessionProvider, quickCheckoutPaymentRepositoryProvider, sharedPrefsWrapperProvider);
  }

  /**
   * Calls get() once per provider on every injection, so the fragment receives whatever each
   * provider returns at that moment; the superclass field is set first.
   */
  @Override
  public void injectMembers(ProductFragment instance) {
    BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
    injectFavoriteManagerFactory(instance, favoriteManagerFactoryProvider.get());
    injectMobileShopSession(instance, mobileShopSessionProvider.get());
    injectQuickCheckoutPaymentRepository(instance, quickCheckoutPaymentRepositoryProvider.get());
    injectSharedPrefsWrapper(instance, sharedPrefsWrapperProvider.get());
  }

  /**
   * Each static helper sets one field directly, which lets a caller fill a single field or replace
   * it, for example in a test, without any providers.
   */
  public static void injectFavoriteManagerFactory(ProductFragment instance,
      FavoriteManager.Factory favoriteManagerFactory) {
    instance.favoriteManagerFactory = favoriteManagerFactory;
  }

  public static void injectMobileShopSession(ProductFragment instance,
      MobileShopSession mobileShopSession) {
    instance.mobileShopSession = mobileShopSession;
  }

  public static void injectQuickCheckoutPaymentRepository(ProductFragment instance,
      QuickCheckoutPaymentRepository quickCheckoutPaymentRepository) {
    instance.quickCheckoutPaymentRepository = quickCheckoutPaymentRepository;
  }

  public static void injectSharedPrefsWrapper(ProductFragment instance,
      SharedPrefsWrapper sharedPrefsWrapper) {
    instance.sharedPrefsWrapper = sharedPrefsWrapper;
  }
}
