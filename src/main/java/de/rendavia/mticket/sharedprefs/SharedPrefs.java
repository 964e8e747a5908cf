/*
 * Static helpers that read and write single values in the library's private preferences file, each
 * under the string of a MobileShopPrefKey. Every call looks the file up again by
 * SharedPrefsModule.PREFS_NAME, so these helpers and the injected SharedPreferences work on the
 * same data. A read returns the given default only when the key is absent. Saves and removals go
 * through apply(), which updates memory at once and writes to disk in the background.
 */
package de.rendavia.mticket.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the library's preferences (the file SharedPrefsModule provides), keyed by
 * {@link MobileShopPrefKey}.
 */
public final class SharedPrefs {

    /**
     * Holds only static members, so no instances are made.
     */
    private SharedPrefs() {
    }

    /**
     * Android keeps one instance per file name within a process, so repeated lookups are cheap and
     * see each other's edits.
     */
    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(SharedPrefsModule.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(final Context context, final MobileShopPrefKey key) {
        return getPreferences(context).contains(key.getKey());
    }

    public static String readString(final Context context, final MobileShopPrefKey key, final String defaultValue) {
        return getPreferences(context).getString(key.getKey(), defaultValue);
    }

    /**
     * If the key holds a value of another type, the typed getter throws ClassCastException rather
     * than returning the default.
     */
    public static boolean readBoolean(final Context context, final MobileShopPrefKey key, final boolean defaultValue) {
        return getPreferences(context).getBoolean(key.getKey(), defaultValue);
    }

    public static int readInteger(final Context context, final MobileShopPrefKey key, final int defaultValue) {
        return getPreferences(context).getInt(key.getKey(), defaultValue);
    }

    public static long readLong(final Context context, final MobileShopPrefKey key, final long defaultValue) {
        return getPreferences(context).getLong(key.getKey(), defaultValue);
    }

    public static void saveString(final Context context, final MobileShopPrefKey key, final String value) {
        getPreferences(context).edit().putString(key.getKey(), value).apply();
    }

    public static void saveBoolean(final Context context, final MobileShopPrefKey key, final boolean value) {
        getPreferences(context).edit().putBoolean(key.getKey(), value).apply();
    }

    public static void saveInteger(final Context context, final MobileShopPrefKey key, final int value) {
        getPreferences(context).edit().putInt(key.getKey(), value).apply();
    }

    public static void removeValue(final Context context, final MobileShopPrefKey key) {
        getPreferences(context).edit().remove(key.getKey()).apply();
    }
}
