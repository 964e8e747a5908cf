/*
 * Creates TConnectClientListViewModel instances around a TConnectRequestHandler. get reads the
 * provider on every call and hands the handler to newInstance, the only place the view model
 * constructor is invoked. create is the static way to wrap a provider. Whether view models share
 * one handler depends on how that provider is scoped.
 */
package de.rendavia.mticket.fragment.tconnect;

import dagger.internal.Factory;

import de.rendavia.mobileservice.tconnect.TConnectRequestHandler;

import javax.inject.Provider;

/**
 * Builds TConnectClientListViewModel from the TConnect request handler.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TConnectClientListViewModel_Factory implements Factory<TConnectClientListViewModel> {
  private final Provider<TConnectRequestHandler> requestHandlerProvider;

  public TConnectClientListViewModel_Factory(Provider<TConnectRequestHandler> requestHandlerProvider) {
    this.requestHandlerProvider = requestHandlerProvider;
  }

  @Override
  public TConnectClientListViewModel get() {
    return newInstance(requestHandlerProvider.get());
  }

  public static TConnectClientListViewModel_Factory create(Provider<TConnectRequestHandler> requestHandlerProvider) {
    return new TConnectClientListViewModel_Factory(requestHandlerProvider);
  }

  public static TConnectClientListViewModel newInstance(TConnectRequestHandler requestHandler) {
    return new TConnectClientListViewModel(requestHandler);
  }
}
