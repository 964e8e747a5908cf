/*
 * Lets Dagger obtain a TConnectRequestHandler: get() resolves the NetworkComponent provider and
 * forwards the component to NetworkModule.Companion.getTConnectRequestHandler through the static
 * helper below. The static create() and the helper also allow building the factory or the handler
 * without an existing instance.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.tconnect.TConnectRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_GetTConnectRequestHandlerFactory implements Factory<TConnectRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_GetTConnectRequestHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public TConnectRequestHandler get() {
    return getTConnectRequestHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_GetTConnectRequestHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_GetTConnectRequestHandlerFactory(componentProvider);
  }

  public static TConnectRequestHandler getTConnectRequestHandler(NetworkComponent component) {
    // A null from the module method raises NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.getTConnectRequestHandler(component));
  }
}
