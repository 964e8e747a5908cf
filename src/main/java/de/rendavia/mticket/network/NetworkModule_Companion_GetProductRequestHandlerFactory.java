/*
 * Supplies a ProductRequestHandler to Dagger. get() obtains a NetworkComponent from the held
 * Provider and passes it to the static getProductRequestHandler, which defers to
 * NetworkModule.Companion.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.product.ProductRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_GetProductRequestHandlerFactory implements Factory<ProductRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_GetProductRequestHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public ProductRequestHandler get() {
    // This factory stores only the provider, so each call performs a fresh component lookup and
    // module call.
    return getProductRequestHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_GetProductRequestHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_GetProductRequestHandlerFactory(componentProvider);
  }

  public static ProductRequestHandler getProductRequestHandler(NetworkComponent component) {
    // If the module method returns null, checkNotNullFromProvides throws, so get() either returns
    // a handler or fails.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.getProductRequestHandler(component));
  }
}
