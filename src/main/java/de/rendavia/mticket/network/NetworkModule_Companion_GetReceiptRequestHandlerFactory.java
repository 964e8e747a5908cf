/*
 * Supplies a ReceiptRequestHandler to Dagger. get() pulls a NetworkComponent from the held
 * Provider and passes it to the static getReceiptRequestHandler, which delegates to
 * NetworkModule.Companion.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.receipt.ReceiptRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_GetReceiptRequestHandlerFactory implements Factory<ReceiptRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_GetReceiptRequestHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public ReceiptRequestHandler get() {
    // Each call looks up the component again, and this factory caches neither the component nor
    // the handler.
    return getReceiptRequestHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_GetReceiptRequestHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_GetReceiptRequestHandlerFactory(componentProvider);
  }

  public static ReceiptRequestHandler getReceiptRequestHandler(NetworkComponent component) {
    // checkNotNullFromProvides throws when the module method returns null, so get() never returns
    // a null handler.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.getReceiptRequestHandler(component));
  }
}
