/*
 * Supplies PaymentViewModel instances through Dagger's Factory contract from four providers: the
 * payment request handler, the cart context storage, the cart price request handler and the shop
 * session. Construction only stores the providers. get resolves all four in that order and passes
 * the values to newInstance, which is the only place that calls the PaymentViewModel constructor.
 * Its argument order must therefore match that constructor. Callers that already hold the
 * dependencies can call newInstance directly and skip the providers.
 */
package de.rendavia.mticket.buyticket.payment;

import dagger.internal.Factory;

import de.rendavia.mobileservice.cartPrice.CartPriceRequestHandler;
import de.rendavia.mobileservice.payment.PaymentRequestHandler;
import de.rendavia.mticket.fragment.context.CartContextStorage;
import de.rendavia.mticket.session.MobileShopSession;

import javax.inject.Provider;

public final class PaymentViewModel_Factory implements Factory<PaymentViewModel> {
  private final Provider<PaymentRequestHandler> paymentRequestHandlerProvider;

  private final Provider<CartContextStorage> cartContextStorageProvider;

  private final Provider<CartPriceRequestHandler> cartPriceRequestHandlerProvider;

  private final Provider<MobileShopSession> sessionProvider;

  public PaymentViewModel_Factory(
      Provider<PaymentRequestHandler> paymentRequestHandlerProvider,
      Provider<CartContextStorage> cartContextStorageProvider,
      Provider<CartPriceRequestHandler> cartPriceRequestHandlerProvider,
      Provider<MobileShopSession> sessionProvider) {
    this.paymentRequestHandlerProvider = paymentRequestHandlerProvider;
    this.cartContextStorageProvider = cartContextStorageProvider;
    this.cartPriceRequestHandlerProvider = cartPriceRequestHandlerProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public PaymentViewModel get() {
    // The providers are asked again on every call. Whether the session or cart storage is shared
    // between view models depends on how those providers are bound.
    return newInstance(paymentRequestHandlerProvider.get(), cartContextStorageProvider.get(), cartPriceRequestHandlerProvider.get(), sessionProvider.get());
  }

  /**
   * Static alternative to the constructor with the same four providers in the same order.
   */
  public static PaymentViewModel_Factory create(
      Provider<PaymentRequestHandler> paymentRequestHandlerProvider,
      Provider<CartContextStorage> cartContextStorageProvider,
      Provider<CartPriceRequestHandler> cartPriceRequestHandlerProvider,
      Provider<MobileShopSession> sessionProvider) {
    return new PaymentViewModel_Factory(paymentRequestHandlerProvider, cartContextStorageProvider, cartPriceRequestHandlerProvider, sessionProvider);
  }

  public static PaymentViewModel newInstance(PaymentRequestHandler paymentRequestHandler,
      CartContextStorage cartContextStorage,
      CartPriceRequestHandler cartPriceRequestHandler, MobileShopSession session) {
    // Builds a new view model on each call and keeps no reference to it.
    return new PaymentViewModel(paymentRequestHandler, cartContextStorage, cartPriceRequestHandler, session);
  }
}
