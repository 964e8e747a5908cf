/*
 * Supplies a CustomerCurrentRequestHandler to Dagger. get() takes a NetworkComponent from the held
 * Provider and hands it to the static getCustomerCurrentHandler, which calls the matching
 * NetworkModule.Companion method.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.customer.current.CustomerCurrentRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_GetCustomerCurrentHandlerFactory implements Factory<CustomerCurrentRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_GetCustomerCurrentHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public CustomerCurrentRequestHandler get() {
    // The component is fetched from the provider on each call, and this factory caches no handler.
    return getCustomerCurrentHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_GetCustomerCurrentHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_GetCustomerCurrentHandlerFactory(componentProvider);
  }

  public static CustomerCurrentRequestHandler getCustomerCurrentHandler(NetworkComponent component) {
    // If NetworkModule.Companion returns null here, checkNotNullFromProvides raises an exception
    // instead of returning it.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.getCustomerCurrentHandler(component));
  }
}
