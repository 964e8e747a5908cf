/*
 * On every get(), wraps the SharedPreferences from the injected provider in a new SharedPrefs2
 * together with a fresh CoDispatchersImpl.
 */
package app.prefs;

import android.content.SharedPreferences;

import de.rendavia.mticket.utils.CoDispatchersImpl;

import config.PrefsConfig;

import inject.Provider;
import inject.SharedPreferencesProvider;

public final class PreferencesProvider implements Provider {

    private final SharedPreferencesProvider preferencesProvider;

    public PreferencesProvider(SharedPreferencesProvider preferencesProvider, PrefsConfig config) {
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public Object get() {
        SharedPreferences prefs = (SharedPreferences) this.preferencesProvider.get();
        // A new dispatcher set is created on each call rather than shared between instances.
        CoDispatchersImpl coroutineDispatchers = new CoDispatchersImpl();
        return new SharedPrefs2(prefs, coroutineDispatchers);
    }
}
