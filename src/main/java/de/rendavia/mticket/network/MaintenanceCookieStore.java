package de.rendavia.mticket.network;

import android.content.Context;
import android.util.Pair;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;

/**
 * Singleton which holds the maintenance cookie. The cookie name and value are saved in sharedpreferences.
 */
public final class MaintenanceCookieStore {

    /** Instance for single pattern. */
    private static MaintenanceCookieStore instance;
    /** TAG for LogCat. */
    private static final String TAG = "MaintenanceCookieStore";
    /** Pair containing maintenance cookie name and value. */
    private Pair<String, String> maintenanceCookie;
    /** Is the store initialized, that means it's filled with preference-data. */
    private boolean isInitialized;

    /**
     * Default constructor.
     */
    private MaintenanceCookieStore() {
        isInitialized = false;
    }

    /**
     * Get single instance of this store.
     *
     * @return single instance
     */
    public static MaintenanceCookieStore getInstance() {
        // Lazy creation is not synchronized. Calls from two threads at once could create two
        // instances.
        if (instance == null) {
            instance = new MaintenanceCookieStore();
        }
        return instance;
    }

    /**
     * Reads saved cookie from SharedPreferences.
     *
     * @param context context
     */
    public void init(final Context context) {
        // A missing preference reads as "", and that counts as "no cookie".
        String name = SharedPrefs.readString(context, MobileShopPrefKey.MAINTENANCE_COOKIE_NAME, "");
        String value = SharedPrefs.readString(context, MobileShopPrefKey.MAINTENANCE_COOKIE_VALUE, "");

        // Both name and value must be non-empty. If either one is missing, no cookie is held.
        if (!name.equals("") && !value.equals("")) {
            maintenanceCookie = new Pair<String, String>(name, value);
        } else {
            maintenanceCookie = null;
        }
        // Marked as initialized even when no cookie was found, so a later getMaintenanceCookie()
        // returns null without logging an error.
        isInitialized = true;
    }

    /**
     * Saves cookie as SharedPreference.
     *
     * @param cookie The maintenance cookie.
     * @param context current context
     */
    public void save(final Pair<String, String> cookie, final Context context) {
        // Writes both preferences before updating the in-memory copy. The cookie must not be null.
        SharedPrefs.saveString(context, MobileShopPrefKey.MAINTENANCE_COOKIE_NAME, cookie.first);
        SharedPrefs.saveString(context, MobileShopPrefKey.MAINTENANCE_COOKIE_VALUE, cookie.second);
        this.maintenanceCookie = cookie;
        isInitialized = true;
    }

    /**
     * Delete cookie from preferences.
     *
     * @param context current context
     */
    public void delete(final Context context) {
        SharedPrefs.removeValue(context, MobileShopPrefKey.MAINTENANCE_COOKIE_NAME);
        SharedPrefs.removeValue(context, MobileShopPrefKey.MAINTENANCE_COOKIE_VALUE);
        // Leaves isInitialized unchanged, so after a delete, reads return null without an error.
        maintenanceCookie = null;
    }

    /**
     * Get current maintenance cookie.
     *
     * @return Pair containing maintenance cookie name and value.
     */
    public Pair<String, String> getMaintenanceCookie() {
        // Returns null both when no cookie is stored and when the store was never loaded. Only the
        // second case is logged.
        if (isInitialized) {
            return maintenanceCookie;
        } else {
            LogCat.e(TAG, "MaintenanceStore not initialized. Call init(Context) or save(Pair, Context) first.");
            return null;
        }
    }
}
