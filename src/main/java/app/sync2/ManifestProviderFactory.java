/*
 * Builds a new FavoriteEntity on every get call from freshly fetched config, session, shared
 * preferences and manifest sync scheduler, plus a new CoroutineDispatchers instance; nothing is
 * cached between calls.
 */
package app.sync2;

import app.prefs.PreferencesProvider;
import app.prefs.SharedPrefs2;
import coroutines.CoroutineDispatchers;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncScheduler;
import di.ManifestModule;
import ticket.ui.ProductDataForm;

import android.content.SharedPreferences;

public final class ManifestProviderFactory implements w5.d_2 {

    private final PreferencesProvider configProvider;
    private final Cb.a_2<xc.c_2> sessionProvider;
    private final Cb.a_2<SharedPreferences> preferencesProvider;
    /**
     * Its get result is cast to ManifestSyncScheduler, so it must supply one or get fails with a
     * ClassCastException.
     */
    private final ProductDataForm manifestProvider;

    public ManifestProviderFactory(PreferencesProvider configProvider, ManifestModule module, Cb.a_2<xc.c_2> sessionProvider, Cb.a_2<SharedPreferences> preferencesProvider, ProductDataForm manifestProvider) {
        this.configProvider = configProvider;
        this.sessionProvider = sessionProvider;
        this.preferencesProvider = preferencesProvider;
        this.manifestProvider = manifestProvider;
    }

    @Override
    public Object get() {
        // The configuration must be a SharedPrefs2 for this cast to succeed.
        SharedPrefs2 config = (SharedPrefs2) configProvider.get();
        CoroutineDispatchers dispatchers = new CoroutineDispatchers();
        xc.c_2 session = sessionProvider.get();
        SharedPreferences prefs = preferencesProvider.get();
        ManifestSyncScheduler scheduler = (ManifestSyncScheduler) manifestProvider.get();
        return new FavoriteEntity(config, dispatchers, session, prefs, scheduler);
    }
}
