/*
 * Builds a BrilaVoViewModel by pulling one value from each of five providers and passing them to
 * the view model's constructor. create only wraps the providers, so no dependency is resolved
 * until get runs. Each get resolves all five again and returns a new view model. newInstance is
 * the one place the constructor is called, shared by get and by any caller that already holds the
 * dependencies.
 */
package de.rendavia.mticket.buyticket.brilavo;

import dagger.internal.Factory;

import de.rendavia.mobileservice.cartPrice.CartPriceRequestHandler;
import de.rendavia.mticket.buyticket.product.ProductRepository;
import de.rendavia.mticket.fragment.context.CartContextStorage;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BrilaVoViewModel_Factory implements Factory<BrilaVoViewModel> {
  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<CartPriceRequestHandler> cartPriceRequestHandlerProvider;

  private final Provider<CartContextStorage> cartContextStorageProvider;

  private final Provider<MobileShopSession> mobileShopSessionProvider;

  public BrilaVoViewModel_Factory(Provider<CoDispatchers> coDispatchersProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<CartPriceRequestHandler> cartPriceRequestHandlerProvider,
      Provider<CartContextStorage> cartContextStorageProvider,
      Provider<MobileShopSession> mobileShopSessionProvider) {
    this.coDispatchersProvider = coDispatchersProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.cartPriceRequestHandlerProvider = cartPriceRequestHandlerProvider;
    this.cartContextStorageProvider = cartContextStorageProvider;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
  }

  @Override
  public BrilaVoViewModel get() {
    // The argument order has to match the BrilaVoViewModel constructor. Provider types
    // differ, but reordering the constructor means changing this call and newInstance together.
    return newInstance(coDispatchersProvider.get(), productRepositoryProvider.get(), cartPriceRequestHandlerProvider.get(), cartContextStorageProvider.get(), mobileShopSessionProvider.get());
  }

  // Only stores the providers. No provider is asked for a value here, so wiring this factory
  // creates none of the dependencies.
  public static BrilaVoViewModel_Factory create(
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<CartPriceRequestHandler> cartPriceRequestHandlerProvider,
      Provider<CartContextStorage> cartContextStorageProvider,
      Provider<MobileShopSession> mobileShopSessionProvider) {
    return new BrilaVoViewModel_Factory(coDispatchersProvider, productRepositoryProvider, cartPriceRequestHandlerProvider, cartContextStorageProvider, mobileShopSessionProvider);
  }

  // Skips the providers entirely, for callers that already hold all five dependencies. The
  // arguments are passed through in the same order they arrive.
  public static BrilaVoViewModel newInstance(CoDispatchers coDispatchers,
      ProductRepository productRepository, CartPriceRequestHandler cartPriceRequestHandler,
      CartContextStorage cartContextStorage, MobileShopSession mobileShopSession) {
    return new BrilaVoViewModel(coDispatchers, productRepository, cartPriceRequestHandler, cartContextStorage, mobileShopSession);
  }
}
