/*
 * Supplies an AccountDeletionRequestHandler to Dagger. get() pulls a NetworkComponent from the
 * held Provider and routes it through the static getAccountDeletionRequestHandler. That method
 * defers to NetworkModule.Companion and rejects a null result.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.customer.accountdeletion.AccountDeletionRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_GetAccountDeletionRequestHandlerFactory implements Factory<AccountDeletionRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_GetAccountDeletionRequestHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public AccountDeletionRequestHandler get() {
    // Nothing is cached here. Each call fetches the component from the provider and asks the
    // module for a handler again.
    return getAccountDeletionRequestHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_GetAccountDeletionRequestHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_GetAccountDeletionRequestHandlerFactory(componentProvider);
  }

  public static AccountDeletionRequestHandler getAccountDeletionRequestHandler(
      NetworkComponent component) {
    // checkNotNullFromProvides turns a null from the module method into an exception, so get()
    // never returns null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.getAccountDeletionRequestHandler(component));
  }
}
