/*
 * Exposes a SyncRequestHandler to Dagger through NetworkModule.Companion.synHandler, fed with a
 * NetworkComponent resolved from the stored provider on each get() call.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.sync.SyncRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_SynHandlerFactory implements Factory<SyncRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_SynHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public SyncRequestHandler get() {
    // Resolves the component first, so the module method receives the component and never the
    // provider itself.
    return synHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_SynHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_SynHandlerFactory(componentProvider);
  }

  public static SyncRequestHandler synHandler(NetworkComponent component) {
    // A null from synHandler produces NullPointerException rather than an injected null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.synHandler(component));
  }
}
