/*
 * Builds TConnectBrowserViewModel instances for Dagger from three providers: the TConnect
 * repository, the request handler and the shop session. create wraps the providers into a factory,
 * and get() resolves all three each time. The static newInstance lets a caller that already holds
 * the three dependencies build a view model without any providers.
 */
package de.rendavia.mticket.fragment.web.tconnect;

import dagger.internal.Factory;

import de.rendavia.mobileservice.tconnect.TConnectRequestHandler;
import de.rendavia.mticket.fragment.login.connect.TConnectRepository;
import de.rendavia.mticket.session.MobileShopSession;

import javax.inject.Provider;

public final class TConnectBrowserViewModel_Factory implements Factory<TConnectBrowserViewModel> {
    private final Provider<TConnectRepository> tConnectRepositoryProvider;

    private final Provider<TConnectRequestHandler> requestHandlerProvider;

    private final Provider<MobileShopSession> sessionProvider;

    public TConnectBrowserViewModel_Factory(
            Provider<TConnectRepository> tConnectRepositoryProvider,
            Provider<TConnectRequestHandler> requestHandlerProvider,
            Provider<MobileShopSession> sessionProvider) {
        this.tConnectRepositoryProvider = tConnectRepositoryProvider;
        this.requestHandlerProvider = requestHandlerProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public TConnectBrowserViewModel get() {
        // Each get() asks all three providers anew and returns a new view model. The providers'
        // own scoping decides whether repository, handler and session are shared between view
        // models.
        return newInstance(tConnectRepositoryProvider.get(), requestHandlerProvider.get(), sessionProvider.get());
    }

    public static TConnectBrowserViewModel_Factory create(
            Provider<TConnectRepository> tConnectRepositoryProvider,
            Provider<TConnectRequestHandler> requestHandlerProvider,
            Provider<MobileShopSession> sessionProvider) {
        return new TConnectBrowserViewModel_Factory(tConnectRepositoryProvider, requestHandlerProvider, sessionProvider);
    }

    public static TConnectBrowserViewModel newInstance(TConnectRepository tConnectRepository, TConnectRequestHandler requestHandler, MobileShopSession session) {
        return new TConnectBrowserViewModel(tConnectRepository, requestHandler, session);
    }
}
