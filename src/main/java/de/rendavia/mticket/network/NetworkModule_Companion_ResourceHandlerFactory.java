/*
 * Provides the ResourceRequestHandler binding by taking a NetworkComponent from the injected
 * provider and delegating to NetworkModule.Companion.resourceHandler. The static resourceHandler
 * can be used without a factory instance when a component is already at hand.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.resource.ResourceRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_ResourceHandlerFactory implements Factory<ResourceRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_ResourceHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public ResourceRequestHandler get() {
    return resourceHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_ResourceHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_ResourceHandlerFactory(componentProvider);
  }

  public static ResourceRequestHandler resourceHandler(NetworkComponent component) {
    // Throws NullPointerException if resourceHandler returns null, so the failure appears at
    // provision time.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.resourceHandler(component));
  }
}
