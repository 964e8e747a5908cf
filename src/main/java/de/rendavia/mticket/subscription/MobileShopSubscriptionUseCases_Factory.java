/*
 * Builds MobileShopSubscriptionUseCases from six providers: a coroutine scope, a subscription
 * request handler, an image requester, a payment method appearance mapper, a time provider and the
 * shop session. The graph wires the providers in once through create. Each get call then asks
 * every provider for a value and hands the values to newInstance in the constructor's parameter
 * order. Whether repeated get calls share dependencies or receive fresh ones is decided by the
 * providers, not by this class.
 */
package de.rendavia.mticket.subscription;

import dagger.internal.Factory;

import de.rendavia.mobileservice.subsciptions.SubscriptionRequestHandler;
import de.rendavia.mticket.helper.CoilDrawableWrapper;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.networktime.TimeProvider;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class MobileShopSubscriptionUseCases_Factory implements Factory<MobileShopSubscriptionUseCases> {
  /**
   * Each field holds a provider rather than a value, so dependencies are resolved only when get
   * runs, once per call.
   */
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<SubscriptionRequestHandler> requestHandlerProvider;

  private final Provider<CoilDrawableWrapper> imageRequesterProvider;

  private final Provider<PaymentMethodAppearanceMapper> paymentMethodMapperProvider;

  private final Provider<TimeProvider> timeProvider;

  private final Provider<MobileShopSession> mobileShopSessionProvider;

  public MobileShopSubscriptionUseCases_Factory(Provider<CoroutineScope> scopeProvider,
      Provider<SubscriptionRequestHandler> requestHandlerProvider,
      Provider<CoilDrawableWrapper> imageRequesterProvider,
      Provider<PaymentMethodAppearanceMapper> paymentMethodMapperProvider,
      Provider<TimeProvider> timeProvider, Provider<MobileShopSession> mobileShopSessionProvider) {
    this.scopeProvider = scopeProvider;
    this.requestHandlerProvider = requestHandlerProvider;
    this.imageRequesterProvider = imageRequesterProvider;
    this.paymentMethodMapperProvider = paymentMethodMapperProvider;
    this.timeProvider = timeProvider;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
  }

  @Override
  public MobileShopSubscriptionUseCases get() {
    // All six providers are called on every invocation, so a provider that builds new objects
    // yields a new scope, handler and so on for each use-case instance.
    return newInstance(scopeProvider.get(), requestHandlerProvider.get(), imageRequesterProvider.get(), paymentMethodMapperProvider.get(), timeProvider.get(), mobileShopSessionProvider.get());
  }

  public static MobileShopSubscriptionUseCases_Factory create(
      Provider<CoroutineScope> scopeProvider,
      Provider<SubscriptionRequestHandler> requestHandlerProvider,
      Provider<CoilDrawableWrapper> imageRequesterProvider,
      Provider<PaymentMethodAppearanceMapper> paymentMethodMapperProvider,
      Provider<TimeProvider> timeProvider, Provider<MobileShopSession> mobileShopSessionProvider) {
    return new MobileShopSubscriptionUseCases_Factory(scopeProvider, requestHandlerProvider, imageRequesterProvider, paymentMethodMapperProvider, timeProvider, mobileShopSessionProvider);
  }

  /**
   * Builds the use cases directly from ready values without going through any provider, for
   * callers that already hold each dependency.
   */
  public static MobileShopSubscriptionUseCases newInstance(CoroutineScope scope,
      SubscriptionRequestHandler requestHandler, CoilDrawableWrapper imageRequester,
      PaymentMethodAppearanceMapper paymentMethodMapper, TimeProvider timeProvider,
      MobileShopSession mobileShopSession) {
    return new MobileShopSubscriptionUseCases(scope, requestHandler, imageRequester, paymentMethodMapper, timeProvider, mobileShopSession);
  }
}
