/*
 * Supplies an EmailRequestHandler to Dagger. get() takes a NetworkComponent from the held Provider
 * and passes it to the static getEmailRequestHandler, which delegates to NetworkModule.Companion.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.customer.email.EmailRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_GetEmailRequestHandlerFactory implements Factory<EmailRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_GetEmailRequestHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public EmailRequestHandler get() {
    // Nothing is cached. Every call asks the provider for the component and the module for a
    // handler again.
    return getEmailRequestHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_GetEmailRequestHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_GetEmailRequestHandlerFactory(componentProvider);
  }

  public static EmailRequestHandler getEmailRequestHandler(NetworkComponent component) {
    // When the module method returns null, checkNotNullFromProvides throws rather than letting
    // get() return null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.getEmailRequestHandler(component));
  }
}
