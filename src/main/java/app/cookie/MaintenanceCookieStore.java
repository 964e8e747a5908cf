/*
 * Keeps an optional name and value pair, the maintenance cookie, in memory, loading it from and
 * clearing it in shared preferences. It is a lazily created single instance; load must run before
 * getCookie returns anything, and CookieManagerImpl adds the pair to outgoing Cookie headers.
 */
package app.cookie;

import android.content.Context;
import android.util.Pair;

import app.prefs.SharedPrefs;

import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

public final class MaintenanceCookieStore {
    private static MaintenanceCookieStore instance;
    private Pair<String, String> cookie;
    /**
     * Becomes true only in load; clear does not reset it, so a cleared store still answers
     * getCookie with null rather than logging an error.
     */
    private boolean initialized;

    public static MaintenanceCookieStore getInstance() {
        if (instance == null) {
            MaintenanceCookieStore maintenanceCookieStore = new MaintenanceCookieStore();
            maintenanceCookieStore.initialized = false;
            instance = maintenanceCookieStore;
        }
        return instance;
    }

    public final void clear(Context appContext) {
        MobileShopPrefKey mobileShopPrefKey = MobileShopPrefKey.MAINTENANCE_COOKIE_NAME;
        SharedPrefs.remove(appContext, mobileShopPrefKey);
        SharedPrefs.remove(appContext, MobileShopPrefKey.MAINTENANCE_COOKIE_VALUE);
        this.cookie = null;
    }

    public final Pair<String, String> getCookie() {
        if (this.initialized) {
            return this.cookie;
        }
        Logger.logError("MaintenanceCookieStore", "MaintenanceStore not initialized. Call init(Context) or save(Pair, Context) first.");
        return null;
    }

    public final void load(Context appContext) {
        MobileShopPrefKey mobileShopPrefKey = MobileShopPrefKey.MAINTENANCE_COOKIE_NAME;
        String name = SharedPrefs.getString(appContext, mobileShopPrefKey, "");
        String value = SharedPrefs.getString(appContext, MobileShopPrefKey.MAINTENANCE_COOKIE_VALUE, "");
        // Both parts must be non-empty: a stored name with an empty value gives no cookie at all.
        if (!name.equals("") && !value.equals("")) {
            this.cookie = new Pair<>(name, value);
        } else {
            this.cookie = null;
        }
        this.initialized = true;
    }
}
