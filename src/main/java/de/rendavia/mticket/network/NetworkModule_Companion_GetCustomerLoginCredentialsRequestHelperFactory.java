/*
 * Supplies a CustomerLoginRequestHandler to Dagger. get() pulls a NetworkComponent from the held
 * Provider and hands it to the static getCustomerLoginCredentialsRequestHelper. That method calls
 * the NetworkModule.Companion method of the same name.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.customer.login.CustomerLoginRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_GetCustomerLoginCredentialsRequestHelperFactory implements Factory<CustomerLoginRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_GetCustomerLoginCredentialsRequestHelperFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public CustomerLoginRequestHandler get() {
    // The component is fetched on every call, and this factory holds no handler of its own.
    return getCustomerLoginCredentialsRequestHelper(componentProvider.get());
  }

  public static NetworkModule_Companion_GetCustomerLoginCredentialsRequestHelperFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_GetCustomerLoginCredentialsRequestHelperFactory(componentProvider);
  }

  public static CustomerLoginRequestHandler getCustomerLoginCredentialsRequestHelper(
      NetworkComponent component) {
    // The returned type is CustomerLoginRequestHandler even though the method name says helper.
    // checkNotNullFromProvides throws if the module method gives back null, so a null handler
    // cannot be injected.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.getCustomerLoginCredentialsRequestHelper(component));
  }
}
