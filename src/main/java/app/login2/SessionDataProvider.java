/*
 * Builds a new LoginViewModel on every get call from five injected providers plus a freshly
 * created set of coroutine dispatchers. Each provider's untyped result is cast to the type the
 * view model constructor expects. A provider that returns some other type therefore fails with a
 * ClassCastException when get runs, not when this provider is constructed.
 */
package app.login2;

import de.rendavia.mticket.utils.CoDispatchersImpl;

import app.cookie.ComponentProvider;

import app.prefs.PreferencesProvider;
import app.prefs.SharedPrefs2;

import app.tconnect.cache.TConnectRepository;
import app.tconnect.cache.RepositoryProvider;

import de.rendavia.mticket.services.resources.ResourceRepositoryWrapper;
import de.rendavia.mticket.services.resources.ResourcesProvider;
import de.rendavia.mticket.session.MobileShopSession;

import app.logging.LoggingProvider;

import passwordreset.ForgotPasswordRequestHandler;

import app.inject.MobileShopSessionProvider;

import app.inject.Provider;

public final class SessionDataProvider implements Provider {
    private final RepositoryProvider settingsProvider;
    private final ResourcesProvider resourcesProvider;
    private final ComponentProvider configProvider;
    private final PreferencesProvider eventProvider;
    private final MobileShopSessionProvider sessionProvider;

    /**
     * Only stores the providers; nothing is resolved until get is called, so each dependency is
     * fetched again for every view model that is built.
     */
    public SessionDataProvider(RepositoryProvider settingsProvider, ResourcesProvider resourcesProvider, ComponentProvider configProvider, PreferencesProvider eventProvider, LoggingProvider logger, MobileShopSessionProvider sessionProvider) {
        this.settingsProvider = settingsProvider;
        this.resourcesProvider = resourcesProvider;
        this.configProvider = configProvider;
        this.eventProvider = eventProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public final Object get() {
        // Arguments are passed in the order the LoginViewModel constructor takes them: repository,
        // resources, password reset handler, preferences, dispatchers, then session.
        return new LoginViewModel(
                (TConnectRepository) settingsProvider.get(),
                (ResourceRepositoryWrapper) resourcesProvider.get(),
                (ForgotPasswordRequestHandler) configProvider.get(),
                (SharedPrefs2) eventProvider.get(),
                new CoDispatchersImpl(),
                (MobileShopSession) sessionProvider.get()
        );
    }
}
