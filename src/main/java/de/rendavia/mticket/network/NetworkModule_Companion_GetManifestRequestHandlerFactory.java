/*
 * Supplies a ManifestRequestHandler to Dagger. get() fetches a NetworkComponent from the held
 * Provider and routes it through the static getManifestRequestHandler, which calls
 * NetworkModule.Companion and null-checks the result.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.manifest.ManifestRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_GetManifestRequestHandlerFactory implements Factory<ManifestRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_GetManifestRequestHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public ManifestRequestHandler get() {
    // The provider is queried on each call, so the component is not captured at construction time.
    return getManifestRequestHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_GetManifestRequestHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_GetManifestRequestHandlerFactory(componentProvider);
  }

  public static ManifestRequestHandler getManifestRequestHandler(NetworkComponent component) {
    // checkNotNullFromProvides converts a null from the module method into an exception instead of
    // an injected null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.getManifestRequestHandler(component));
  }
}
