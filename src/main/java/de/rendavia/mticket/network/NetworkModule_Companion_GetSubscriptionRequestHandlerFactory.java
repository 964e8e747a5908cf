/*
 * Supplies a SubscriptionRequestHandler to Dagger by passing a NetworkComponent to
 * NetworkModule.Companion.getSubscriptionRequestHandler. get() takes a component from the injected
 * provider on every call, so whether handlers are reused depends on that provider and the module
 * method.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.subsciptions.SubscriptionRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_GetSubscriptionRequestHandlerFactory implements Factory<SubscriptionRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_GetSubscriptionRequestHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public SubscriptionRequestHandler get() {
    return getSubscriptionRequestHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_GetSubscriptionRequestHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_GetSubscriptionRequestHandlerFactory(componentProvider);
  }

  public static SubscriptionRequestHandler getSubscriptionRequestHandler(
      NetworkComponent component) {
    // checkNotNullFromProvides throws NullPointerException when the module method returns null, so
    // injection fails here rather than at the consumer.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.getSubscriptionRequestHandler(component));
  }
}
