/*
 * Supplies Dagger with a StorageRequestHandler, obtained on each get() by resolving a
 * NetworkComponent and handing it to NetworkModule.Companion.storageHandler. No handler is held
 * between calls.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.customer.storage.StorageRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_StorageHandlerFactory implements Factory<StorageRequestHandler> {
  /**
   * The only state; get() calls it once per handler request.
   */
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_StorageHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public StorageRequestHandler get() {
    return storageHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_StorageHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_StorageHandlerFactory(componentProvider);
  }

  public static StorageRequestHandler storageHandler(NetworkComponent component) {
    // checkNotNullFromProvides turns a null handler into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.storageHandler(component));
  }
}
