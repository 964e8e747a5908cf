/*
 * Supplies a BuyRequestHandler to Dagger. get() fetches a NetworkComponent from the held Provider
 * and hands it to the static getBuyRequestHandler, which delegates to NetworkModule.Companion.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.buy.BuyRequestHandler;
import de.rendavia.mobileservice.component.NetworkComponent;

import javax.inject.Provider;

public final class NetworkModule_Companion_GetBuyRequestHandlerFactory implements Factory<BuyRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_GetBuyRequestHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public BuyRequestHandler get() {
    // The component is fetched on every call rather than once at construction.
    return getBuyRequestHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_GetBuyRequestHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_GetBuyRequestHandlerFactory(componentProvider);
  }

  public static BuyRequestHandler getBuyRequestHandler(NetworkComponent component) {
    // A null from the module method makes checkNotNullFromProvides throw, so callers of get()
    // never see null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.getBuyRequestHandler(component));
  }
}
