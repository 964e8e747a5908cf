/*
 * Hands Dagger a LoginRequestHandler built from a NetworkComponent via
 * NetworkModule.Companion.loginHandler. get() resolves the component provider first and then calls
 * the static loginHandler, which can also be used on its own with an existing component.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.login.LoginRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_LoginHandlerFactory implements Factory<LoginRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_LoginHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public LoginRequestHandler get() {
    return loginHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_LoginHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_LoginHandlerFactory(componentProvider);
  }

  public static LoginRequestHandler loginHandler(NetworkComponent component) {
    // Throws NullPointerException rather than returning null if the module yields no handler.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.loginHandler(component));
  }
}
