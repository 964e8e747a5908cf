/*
 * Builds the browser view model from four injected providers. On each create call, the repository
 * and session providers are read with get() and cast to their concrete types. The settings and
 * data providers are wrapped by c_2.a and passed on as they are, together with the saved state
 * handle.
 */
package app.launch;

import app.cookie.ComponentFourthProvider;
import app.cookie.MapBackedProvider;
import app.tconnect.cache.RepositoryProvider;
import app.tconnect.cache.TConnectRepository;

import androidx.lifecycle.S_2;

import de.rendavia.mticket.session.MobileShopSession;

import w5.b_2;
import w5.c_2;

public final class SessionViewModelFactory {
    private final RepositoryProvider sessionProvider;
    private final b_2 sessionHolderProvider;
    private final MapBackedProvider settingsProvider;
    private final ComponentFourthProvider dataProvider;

    public SessionViewModelFactory(RepositoryProvider sessionProvider, b_2 sessionHolderProvider, MapBackedProvider settingsProvider, ComponentFourthProvider dataProvider) {
        this.sessionProvider = sessionProvider;
        this.sessionHolderProvider = sessionHolderProvider;
        this.settingsProvider = settingsProvider;
        this.dataProvider = dataProvider;
    }

    public TConnectBrowserViewModel create(S_2 savedStateHandle) {
        // get() runs on every create call, so each view model receives whatever instances the
        // providers return at that moment.
        TConnectRepository session = (TConnectRepository) sessionProvider.get();
        MobileShopSession mobileShopSession = (MobileShopSession) sessionHolderProvider.get();
        v5.a_2 sp1 = c_2.a(settingsProvider);
        v5.a_2 sp2 = c_2.a(dataProvider);

        return new TConnectBrowserViewModel(session, mobileShopSession, sp1, sp2, savedStateHandle);
    }
}
