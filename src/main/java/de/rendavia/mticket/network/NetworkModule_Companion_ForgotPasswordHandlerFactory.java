/*
 * Supplies a ForgotPasswordRequestHandler to Dagger. get() takes a NetworkComponent from the held
 * Provider and passes it to the static forgotPasswordHandler. That method delegates to
 * NetworkModule.Companion.forgotPasswordHandler and checks the result for null.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.customer.passwordreset.ForgotPasswordRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_ForgotPasswordHandlerFactory implements Factory<ForgotPasswordRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_ForgotPasswordHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public ForgotPasswordRequestHandler get() {
    // The component is looked up again on every call, and this factory keeps no handler of its
    // own.
    return forgotPasswordHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_ForgotPasswordHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_ForgotPasswordHandlerFactory(componentProvider);
  }

  public static ForgotPasswordRequestHandler forgotPasswordHandler(NetworkComponent component) {
    // If the module method returns null, checkNotNullFromProvides throws instead of handing null
    // to the injection site.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.forgotPasswordHandler(component));
  }
}
