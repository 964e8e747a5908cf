/*
 * Supplies a CartPriceRequestHandler to Dagger. get() obtains a NetworkComponent from the held
 * Provider and passes it to the static getCartPriceRequestHandler, which calls
 * NetworkModule.Companion and null-checks the result.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.cartPrice.CartPriceRequestHandler;
import de.rendavia.mobileservice.component.NetworkComponent;

import javax.inject.Provider;

public final class NetworkModule_Companion_GetCartPriceRequestHandlerFactory implements Factory<CartPriceRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_GetCartPriceRequestHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public CartPriceRequestHandler get() {
    // The factory stores only the provider, so each call gets a fresh component lookup and a fresh
    // call into the module.
    return getCartPriceRequestHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_GetCartPriceRequestHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_GetCartPriceRequestHandlerFactory(componentProvider);
  }

  public static CartPriceRequestHandler getCartPriceRequestHandler(NetworkComponent component) {
    // checkNotNullFromProvides throws if the module method yields null, rather than letting null
    // be injected.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.getCartPriceRequestHandler(component));
  }
}
