/*
 * Dagger factory that supplies TConnectClientAuthRequestWrapper instances. It keeps one Provider
 * per constructor dependency, and on each get() it pulls a value from every provider and passes
 * them to the wrapper's constructor. The static create and newInstance methods let callers build
 * the factory or the wrapper directly.
 */
package de.rendavia.mticket.request.tconnect;

import dagger.internal.Factory;

import de.rendavia.mobileservice.tconnect.TConnectRequestHandler;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class TConnectClientAuthRequestWrapper_Factory implements Factory<TConnectClientAuthRequestWrapper> {
  /**
   * Providers are stored instead of values, so each dependency is resolved only at get() time and
   * may differ between calls, depending on how it is provided.
   */
  private final Provider<TConnectRequestHandler> tConnectRequestHandlerProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public TConnectClientAuthRequestWrapper_Factory(
      Provider<TConnectRequestHandler> tConnectRequestHandlerProvider,
      Provider<CoDispatchers> coDispatchersProvider, Provider<CoroutineScope> scopeProvider) {
    this.tConnectRequestHandlerProvider = tConnectRequestHandlerProvider;
    this.coDispatchersProvider = coDispatchersProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public TConnectClientAuthRequestWrapper get() {
    // Arguments follow the constructor order of request handler, dispatchers, then scope. Nothing
    // is cached here, so each call creates a new wrapper.
    return newInstance(tConnectRequestHandlerProvider.get(), coDispatchersProvider.get(), scopeProvider.get());
  }

  public static TConnectClientAuthRequestWrapper_Factory create(
      Provider<TConnectRequestHandler> tConnectRequestHandlerProvider,
      Provider<CoDispatchers> coDispatchersProvider, Provider<CoroutineScope> scopeProvider) {
    return new TConnectClientAuthRequestWrapper_Factory(tConnectRequestHandlerProvider, coDispatchersProvider, scopeProvider);
  }

  /**
   * Skips the providers for callers that already hold all three dependencies.
   */
  public static TConnectClientAuthRequestWrapper newInstance(
      TConnectRequestHandler tConnectRequestHandler, CoDispatchers coDispatchers,
      CoroutineScope scope) {
    return new TConnectClientAuthRequestWrapper(tConnectRequestHandler, coDispatchers, scope);
  }
}
