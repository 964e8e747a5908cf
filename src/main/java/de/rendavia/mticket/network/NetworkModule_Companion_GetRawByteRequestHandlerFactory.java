/*
 * Supplies a RawByteRequestHandler to Dagger. get() takes a NetworkComponent from the held
 * Provider and hands it to the static getRawByteRequestHandler, which calls
 * NetworkModule.Companion and rejects null.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.rawStream.RawByteRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_GetRawByteRequestHandlerFactory implements Factory<RawByteRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_GetRawByteRequestHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public RawByteRequestHandler get() {
    // The component is fetched from the provider every time, and no handler is kept between calls.
    return getRawByteRequestHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_GetRawByteRequestHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_GetRawByteRequestHandlerFactory(componentProvider);
  }

  public static RawByteRequestHandler getRawByteRequestHandler(NetworkComponent component) {
    // A null result from the module method makes checkNotNullFromProvides throw rather than hand
    // null to the injection site.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.getRawByteRequestHandler(component));
  }
}
