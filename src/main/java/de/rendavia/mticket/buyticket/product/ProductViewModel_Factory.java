/*
 * Builds ProductViewModel instances by holding a provider for each of its fourteen service
 * dependencies and resolving them only when a view model is requested. The static create only
 * stores the providers. get then pulls one value from every provider and passes them, together
 * with a caller-supplied SavedStateHandle, to newInstance, which calls the ProductViewModel
 * constructor. The SavedStateHandle is the one argument not drawn from a provider, because it is
 * given with each request. The factory keeps no state beyond its final provider references, so one
 * factory can produce any number of view models.
 */
package de.rendavia.mticket.buyticket.product;

import androidx.lifecycle.SavedStateHandle;

import de.rendavia.mobileservice.cartPrice.CartPriceRequestHandler;
import de.rendavia.mticket.RenteroLibraryProductMatcher;
import de.rendavia.mticket.RenteroLibraryProductPresetMatcher;
import de.rendavia.mticket.buyticket.credit.CreditRepository;
import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerRepository;
import de.rendavia.mticket.buyticket.favorite.FavoriteRepository;
import de.rendavia.mticket.fragment.context.CartContextStorage;
import de.rendavia.mticket.fragment.login.connect.TConnectRepository;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;

import javax.inject.Provider;

public final class ProductViewModel_Factory {
  /**
   * First of fourteen provider fields, one for each ProductViewModel constructor argument except
   * the SavedStateHandle. All of them are final and are only read in get, so the set of dependency
   * sources cannot change after construction.
   */
  private final Provider<CreditRepository> creditRepositoryProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<TopSellerRepository> topSellerRepositoryProvider;

  private final Provider<FavoriteRepository> favoriteRepositoryProvider;

  private final Provider<TConnectRepository> tConnectRepositoryProvider;

  private final Provider<RenteroLibraryProductMatcher> renteroLibraryProductMatcherProvider;

  private final Provider<RenteroLibraryProductPresetMatcher> renteroLibraryProductPresetMatcherProvider;

  private final Provider<CartContextStorage> cartContextStorageProvider;

  private final Provider<CartPriceRequestHandler> cartPriceRequestHandlerProvider;

  private final Provider<MobileShopSession> mobileShopSessionProvider;

  private final Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider;

  private final Provider<ProceedButtonChangeUseCaseImpl> buttonChangeUseCaseImplProvider;

  /**
   * A QuickCheckoutButtonChangeUseCaseImpl_Factory fits this provider type, because it implements
   * a factory of that same class.
   */
  private final Provider<QuickCheckoutButtonChangeUseCaseImpl> quickCheckoutButtonChangeUseCaseImplProvider;

  private final Provider<BuyRequestUseCase> buyRequestUseCaseProvider;

  /**
   * Only stores the providers and calls none of them, so building the factory creates none of the
   * dependencies.
   */
  public ProductViewModel_Factory(Provider<CreditRepository> creditRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<TopSellerRepository> topSellerRepositoryProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<TConnectRepository> tConnectRepositoryProvider,
      Provider<RenteroLibraryProductMatcher> renteroLibraryProductMatcherProvider,
      Provider<RenteroLibraryProductPresetMatcher> renteroLibraryProductPresetMatcherProvider,
      Provider<CartContextStorage> cartContextStorageProvider,
      Provider<CartPriceRequestHandler> cartPriceRequestHandlerProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider,
      Provider<ProceedButtonChangeUseCaseImpl> buttonChangeUseCaseImplProvider,
      Provider<QuickCheckoutButtonChangeUseCaseImpl> quickCheckoutButtonChangeUseCaseImplProvider,
      Provider<BuyRequestUseCase> buyRequestUseCaseProvider) {
    this.creditRepositoryProvider = creditRepositoryProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.topSellerRepositoryProvider = topSellerRepositoryProvider;
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.tConnectRepositoryProvider = tConnectRepositoryProvider;
    this.renteroLibraryProductMatcherProvider = renteroLibraryProductMatcherProvider;
    this.renteroLibraryProductPresetMatcherProvider = renteroLibraryProductPresetMatcherProvider;
    this.cartContextStorageProvider = cartContextStorageProvider;
    this.cartPriceRequestHandlerProvider = cartPriceRequestHandlerProvider;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
    this.sharedPrefsWrapperProvider = sharedPrefsWrapperProvider;
    this.buttonChangeUseCaseImplProvider = buttonChangeUseCaseImplProvider;
    this.quickCheckoutButtonChangeUseCaseImplProvider = quickCheckoutButtonChangeUseCaseImplProvider;
    this.buyRequestUseCaseProvider = buyRequestUseCaseProvider;
  }

  /**
   * Each call asks all fourteen providers for a value again. Whether the view model gets a fresh
   * or a shared dependency is therefore decided by how each provider is bound, not by this
   * factory. The providers are read in field order, which also fixes the order of any side effects
   * of their get methods.
   */
  public ProductViewModel get(SavedStateHandle savedStateHandle) {
    return newInstance(creditRepositoryProvider.get(), productRepositoryProvider.get(), topSellerRepositoryProvider.get(), favoriteRepositoryProvider.get(), tConnectRepositoryProvider.get(), renteroLibraryProductMatcherProvider.get(), renteroLibraryProductPresetMatcherProvider.get(), cartContextStorageProvider.get(), cartPriceRequestHandlerProvider.get(), mobileShopSessionProvider.get(), sharedPrefsWrapperProvider.get(), buttonChangeUseCaseImplProvider.get(), quickCheckoutButtonChangeUseCaseImplProvider.get(), buyRequestUseCaseProvider.get(), savedStateHandle);
  }

  /**
   * Equivalent to calling the constructor with the same providers in the same order, and adds no
   * checks or caching.
   */
  public static ProductViewModel_Factory create(
      Provider<CreditRepository> creditRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<TopSellerRepository> topSellerRepositoryProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<TConnectRepository> tConnectRepositoryProvider,
      Provider<RenteroLibraryProductMatcher> renteroLibraryProductMatcherProvider,
      Provider<RenteroLibraryProductPresetMatcher> renteroLibraryProductPresetMatcherProvider,
      Provider<CartContextStorage> cartContextStorageProvider,
      Provider<CartPriceRequestHandler> cartPriceRequestHandlerProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider,
      Provider<ProceedButtonChangeUseCaseImpl> buttonChangeUseCaseImplProvider,
      Provider<QuickCheckoutButtonChangeUseCaseImpl> quickCheckoutButtonChangeUseCaseImplProvider,
      Provider<BuyRequestUseCase> buyRequestUseCaseProvider) {
    return new ProductViewModel_Factory(creditRepositoryProvider, productRepositoryProvider, topSellerRepositoryProvider, favoriteRepositoryProvider, tConnectRepositoryProvider, renteroLibraryProductMatcherProvider, renteroLibraryProductPresetMatcherProvider, cartContextStorageProvider, cartPriceRequestHandlerProvider, mobileShopSessionProvider, sharedPrefsWrapperProvider, buttonChangeUseCaseImplProvider, quickCheckoutButtonChangeUseCaseImplProvider, buyRequestUseCaseProvider);
  }

  /**
   * Builds a view model directly from dependencies that are already resolved, without touching any
   * provider. get goes through here, so both paths construct ProductViewModel the same way.
   * Arguments must follow the constructor's order, with the SavedStateHandle last.
   */
  public static ProductViewModel newInstance(CreditRepository creditRepository,
      ProductRepository productRepository, TopSellerRepository topSellerRepository,
      FavoriteRepository favoriteRepository, TConnectRepository tConnectRepository,
      RenteroLibraryProductMatcher renteroLibraryProductMatcher,
      RenteroLibraryProductPresetMatcher renteroLibraryProductPresetMatcher,
      CartContextStorage cartContextStorage, CartPriceRequestHandler cartPriceRequestHandler,
      MobileShopSession mobileShopSession, SharedPrefsWrapper sharedPrefsWrapper,
      ProceedButtonChangeUseCaseImpl buttonChangeUseCaseImpl,
      QuickCheckoutButtonChangeUseCaseImpl quickCheckoutButtonChangeUseCaseImpl,
      BuyRequestUseCase buyRequestUseCase, SavedStateHandle savedStateHandle) {
    return new ProductViewModel(creditRepository, productRepository, topSellerRepository, favoriteRepository, tConnectRepository, renteroLibraryProductMatcher, renteroLibraryProductPresetMatcher, cartContextStorage, cartPriceRequestHandler, mobileShopSession, sharedPrefsWrapper, buttonChangeUseCaseImpl, quickCheckoutButtonChangeUseCaseImpl, buyRequestUseCase, savedStateHandle);
  }
}
