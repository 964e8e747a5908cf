/*
 * Dagger factory whose get() builds a new PeerStorageRepository on each call from values pulled
 * out of its stored providers.
 */
package de.rendavia.mticket.peer.storage;

import app.cookie.EncryptedPrefsProvider;
import coroutines.CoroutineDispatchers;
import daoprovider.StorageRepositoryProvider;
import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.ticket.ZoneIdProvider;
import dispatch.DispatcherProvider;
import app.prefs.PreferencesProvider;
import app.prefs.SharedPrefs2;
import storage.request.StorageRequestHandler;

public final class CustomerStorageProvider implements dagger.internal.Factory {
    @Override
    public final Object get() {
        // The casts state what each provider must yield, and several field names do not match
        // their types: settingsProvider supplies the StorageRequestHandler, contextProvider the
        // Clock and dispatcherProvider the SharedPrefs2. Dispatchers come from a fresh
        // CoroutineDispatchers, and ticketProvider is passed as the provider itself rather than a
        // value taken from it.
        return new PeerStorageRepository((MobileShopSession) sessionProvider.get(),
                (StorageRepository) dbProvider.get(), (StorageRequestHandler) settingsProvider.get(),
                (Clock) contextProvider.get(), new CoroutineDispatchers(),
                (SharedPrefs2) dispatcherProvider.get(),
                ticketProvider
        );
    }

    private final w5.b_2 sessionProvider;
    private final StorageRepositoryProvider dbProvider;
    private final EncryptedPrefsProvider settingsProvider;
    private final w5.h contextProvider;
    private final PreferencesProvider dispatcherProvider;
    private final ZoneIdProvider ticketProvider;

    public CustomerStorageProvider(w5.b_2 sessionProvider, StorageRepositoryProvider dbProvider,
            EncryptedPrefsProvider settingsProvider, w5.h contextProvider,
            DispatcherProvider dispatchers, PreferencesProvider dispatcherProvider,
            ZoneIdProvider ticketProvider) {
        this.sessionProvider = sessionProvider;
        this.dbProvider = dbProvider;
        this.settingsProvider = settingsProvider;
        this.contextProvider = contextProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.ticketProvider = ticketProvider;
    }
}
