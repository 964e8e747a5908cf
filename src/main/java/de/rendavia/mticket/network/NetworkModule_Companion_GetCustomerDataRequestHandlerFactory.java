/*
 * Supplies a CustomerDataRequestHandler to Dagger. get() takes a NetworkComponent from the held
 * Provider and passes it to the static getCustomerDataRequestHandler, which defers to
 * NetworkModule.Companion and rejects null.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.customer.datafields.CustomerDataRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_GetCustomerDataRequestHandlerFactory implements Factory<CustomerDataRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_GetCustomerDataRequestHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public CustomerDataRequestHandler get() {
    // Each call fetches the component anew. Nothing is kept between calls apart from the provider
    // itself.
    return getCustomerDataRequestHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_GetCustomerDataRequestHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_GetCustomerDataRequestHandlerFactory(componentProvider);
  }

  public static CustomerDataRequestHandler getCustomerDataRequestHandler(NetworkComponent component) {
    // checkNotNullFromProvides throws when the module method returns null, so get() yields a
    // non-null handler or fails.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.getCustomerDataRequestHandler(component));
  }
}
