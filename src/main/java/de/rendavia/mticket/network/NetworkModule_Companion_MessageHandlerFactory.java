/*
 * Supplies the MessagesRequestHandler binding: every get() fetches a NetworkComponent from the
 * stored provider and passes it to NetworkModule.Companion.messageHandler. create() and the
 * constructor are interchangeable ways to build the factory.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.messages.MessagesRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_MessageHandlerFactory implements Factory<MessagesRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_MessageHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public MessagesRequestHandler get() {
    return messageHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_MessageHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_MessageHandlerFactory(componentProvider);
  }

  public static MessagesRequestHandler messageHandler(NetworkComponent component) {
    // Guards against a null handler by throwing NullPointerException, so consumers never receive
    // null from this binding.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.messageHandler(component));
  }
}
