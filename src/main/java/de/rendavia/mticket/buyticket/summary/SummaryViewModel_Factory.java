/*
 * Dagger factory that builds SummaryViewModel from six injected providers. Each get call asks
 * every provider for its current value and passes the six values to newInstance, which calls the
 * constructor. As a result, every get returns a new view model. The static create method wraps
 * providers into a factory, while newInstance builds a view model from values that are already
 * resolved. The argument order in get, create and newInstance must match the SummaryViewModel
 * constructor's parameter order.
 */
package de.rendavia.mticket.buyticket.summary;

import dagger.internal.Factory;

import de.rendavia.mobileservice.cartPrice.CartPriceRequestHandler;
import de.rendavia.mticket.buyticket.payment.PaymentMethodHandler;
import de.rendavia.mticket.buyticket.product.ProductRepository;
import de.rendavia.mticket.fragment.context.CartContextStorage;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SummaryViewModel_Factory implements Factory<SummaryViewModel> {
  // Provider for the handler that the view model uses to request cart prices.
  private final Provider<CartPriceRequestHandler> cartPriceRequestHandlerProvider;

  private final Provider<MobileShopSession> mobileShopSessionProvider;

  private final Provider<CartContextStorage> cartContextStorageProvider;

  // Provider for the coroutine dispatchers handed to the view model.
  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<PaymentMethodHandler> paymentMethodHandlerProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  public SummaryViewModel_Factory(
      Provider<CartPriceRequestHandler> cartPriceRequestHandlerProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<CartContextStorage> cartContextStorageProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<PaymentMethodHandler> paymentMethodHandlerProvider,
      Provider<ProductRepository> productRepositoryProvider) {
    this.cartPriceRequestHandlerProvider = cartPriceRequestHandlerProvider;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
    this.cartContextStorageProvider = cartContextStorageProvider;
    this.coDispatchersProvider = coDispatchersProvider;
    this.paymentMethodHandlerProvider = paymentMethodHandlerProvider;
    this.productRepositoryProvider = productRepositoryProvider;
  }

  @Override
  public SummaryViewModel get() {
    // Resolves all six providers in constructor order, so a provider that fails to supply a value
    // stops construction before any view model exists.
    return newInstance(cartPriceRequestHandlerProvider.get(), mobileShopSessionProvider.get(), cartContextStorageProvider.get(), coDispatchersProvider.get(), paymentMethodHandlerProvider.get(), productRepositoryProvider.get());
  }

  public static SummaryViewModel_Factory create(
      Provider<CartPriceRequestHandler> cartPriceRequestHandlerProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<CartContextStorage> cartContextStorageProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<PaymentMethodHandler> paymentMethodHandlerProvider,
      Provider<ProductRepository> productRepositoryProvider) {
    return new SummaryViewModel_Factory(cartPriceRequestHandlerProvider, mobileShopSessionProvider, cartContextStorageProvider, coDispatchersProvider, paymentMethodHandlerProvider, productRepositoryProvider);
  }

  // Direct construction path, without providers, for callers that already hold the six
  // dependencies.
  public static SummaryViewModel newInstance(CartPriceRequestHandler cartPriceRequestHandler,
      MobileShopSession mobileShopSession, CartContextStorage cartContextStorage,
      CoDispatchers coDispatchers, PaymentMethodHandler paymentMethodHandler,
      ProductRepository productRepository) {
    return new SummaryViewModel(cartPriceRequestHandler, mobileShopSession, cartContextStorage, coDispatchers, paymentMethodHandler, productRepository);
  }
}
