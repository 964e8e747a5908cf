/*
 * Produces the LogRequestHandler for Dagger by resolving a NetworkComponent and delegating to
 * NetworkModule.Companion.logHandler. Each get() call repeats both the provider lookup and the
 * module call.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.log.LogRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_LogHandlerFactory implements Factory<LogRequestHandler> {
  /**
   * Resolved lazily, only when get() runs.
   */
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_LogHandlerFactory(Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public LogRequestHandler get() {
    return logHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_LogHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_LogHandlerFactory(componentProvider);
  }

  public static LogRequestHandler logHandler(NetworkComponent component) {
    // A null from logHandler raises NullPointerException at provision time.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.logHandler(component));
  }
}
