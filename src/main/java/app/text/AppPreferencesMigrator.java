/*
 * Reconciles stored preferences with the current customer language and with the active backend's
 * instance id and version, then decides whether to log out, purge cached tickets, or purge cached
 * products. migratePreferences reads each old preference before it overwrites it, so every
 * comparison sees the value from the previous run; moving a write above its read would hide the
 * change. The remaining static helpers share no state with the migration: one aligns a progression
 * end to a step, one resolves a text style against a layout direction, three throw exceptions, and
 * one maps primitive class tokens to wrapper classes.
 */
package app.text;

import android.content.Context;
import androidx.compose.ui.text.ParagraphStyleKt;
import androidx.compose.ui.text.SpanStyleKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.unit.LayoutDirection;
import app.prefs.SharedPrefs;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl;
import de.rendavia.mticket.peer.ticket.TicketRepositoryWrapperImpl;
import de.rendavia.mticket.session.LoggingLogoutCallback;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

public final class AppPreferencesMigrator {
    /**
     * Outcome table: a changed instance or an account login without valid credentials logs out.
     * Otherwise clearData deletes tickets, logged-in ticket metadata and the last ticket sync
     * time. Products and the manifest sync time are cleared whenever clearData or an instance
     * change holds, even alongside a logout.
     */
    public static void migratePreferences(Context context, String language) {
        MobileShopSession session = MainComponentLocator.getMainComponent(context).getSession();
        // Taken from the session before any preference is written, so it reflects the state at
        // entry.
        boolean loggedOut = session.isAccountLogin() && !session.hasValidCredentials();
        MobileShopPrefKey languageKey = MobileShopPrefKey.CUSTOMER_LANGUAGE;
        boolean clearData = false;
        // The empty default means a first run also counts as a language change for any non-empty
        // language, so the language is stored and the version check runs.
        String storedLanguage = SharedPrefs.INSTANCE.readString(context, languageKey, "");
        if (!storedLanguage.equals(language)) {
            SharedPrefs.INSTANCE.writeString(context, languageKey, language);
            // Read before the version key is rewritten further down, so this is the version stored
            // by the previous run; null skips the comparison entirely.
            String storedVersion = SharedPrefs.INSTANCE.readString(context, MobileShopPrefKey.RENTERO_VERSION, null);
            if (storedVersion != null) {
                String[] storedParts = storedVersion.split("\\.");
                String[] referenceParts = "3.7".split("\\.");
                int i = 0;
                // Skips leading segments that are equal as strings, leaving i at the first
                // differing segment or at the end of the shorter array.
                while (i < storedParts.length && i < referenceParts.length && storedParts[i].equals(referenceParts[i])) {
                    i++;
                }
                // Compares the first differing segment numerically, else the segment counts.
                // Examples: "3.10" vs "3.7" stops at i=1, and 10 vs 7 gives 1. "3" vs "3.7" stops
                // at i=1 with no segment left, and 1-2 gives -1. "3.7.1" gives signum(3-2)=1. A
                // non-numeric segment makes Integer.valueOf throw NumberFormatException.
                int comparison = (i < storedParts.length && i < referenceParts.length)
                        ? Integer.signum(Integer.valueOf(storedParts[i]).compareTo(Integer.valueOf(referenceParts[i])))
                        : Integer.signum(storedParts.length - referenceParts.length);
                // a stored version of 3.7 or later always clears the cached data on a language change
                if (comparison >= 0) {
                    clearData = true;
                }
            }
            // Fallback for older or absent versions: switching to "de" still clears, unless the
            // stored language was "Deutsch", ignoring case.
            if (!clearData && "de".equalsIgnoreCase(language) && !"Deutsch".equalsIgnoreCase(storedLanguage)) {
                clearData = true;
            }
        }
        // The stored instance id is read first and then replaced unconditionally, so the next run
        // compares against this backend.
        String instanceId = BackendRegistry.requireActiveBackend().getInstanceId();
        MobileShopPrefKey instanceKey = MobileShopPrefKey.RENTERO_INSTANCE;
        String storedInstanceId = SharedPrefs.INSTANCE.readString(context, instanceKey, "");
        SharedPrefs.INSTANCE.writeString(context, instanceKey, instanceId);
        // An empty stored id, as on a first run, never counts as a change, so a fresh install is
        // not logged out.
        boolean instanceChanged = !storedInstanceId.isEmpty() && !storedInstanceId.equals(instanceId);
        MobileShopPrefKey versionKey = MobileShopPrefKey.RENTERO_VERSION;
        String previousVersion = SharedPrefs.INSTANCE.readString(context, versionKey, null);
        String version = BackendRegistry.requireActiveBackend().getVersion();
        // The version is written only when it differs; the value read here is not used further in
        // this method.
        if (previousVersion == null || !previousVersion.equals(version)) {
            SharedPrefs.INSTANCE.writeString(context, versionKey, version);
        }
        // Logout takes precedence, so the ticket purge in the else branch runs only when no logout
        // happens.
        if (instanceChanged || loggedOut) {
            MobileShopSession currentSession = MainComponentLocator.getMainComponent(context).getSession();
            currentSession.logout(true, new LoggingLogoutCallback());
        } else if (clearData) {
            new TicketRepositoryWrapperImpl(context).deleteAll();
            new TicketMetaRepositoryWrapperImpl(context).deleteAllLoggedIn();
            SharedPrefs.INSTANCE.removeKey(context, MobileShopPrefKey.LAST_TICKET_SYNC);
        }
        // Independent of the branch above, so an instance change both logs out and drops the
        // product cache.
        if (clearData || instanceChanged) {
            new ProductRepositoryWrapperImpl(context).deleteAll();
            SharedPrefs.INSTANCE.removeKey(context, MobileShopPrefKey.LAST_MANIFEST_SYNC);
        }
    }

    // last element of the progression from start towards end with the given step
    public static final int alignToStep(int start, int end, int step) {
        // For a positive step, end moves down to the largest value not above it that is congruent
        // to start modulo step; the "< 0 ? + step" adjustments turn Java's signed remainders into
        // non-negative ones. Example: start=0, end=10, step=3 gives endMod=1, startMod=0, diff=1,
        // end=9, the last of 0,3,6,9. If start >= end, end is returned unchanged.
        if (step > 0) {
            if (start < end) {
                int endRem = end % step;
                int endMod = endRem < 0 ? endRem + step : endRem;
                int startRem = start % step;
                int diff = (endMod - (startRem < 0 ? startRem + step : startRem)) % step;
                end -= diff < 0 ? diff + step : diff;
            }
        } else {
            // Reached only for step <= 0, so this check rejects exactly a zero step.
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            if (start > end) {
                // Mirror case: end moves up to the smallest value not below it that is congruent
                // to start modulo |step|. Example: start=10, end=0, step=-3 gives startMod=1,
                // endMod=0, diff=1, end=1, the last of 10,7,4,1.
                int size = -step;
                int startRem = start % size;
                int startMod = startRem < 0 ? startRem + size : startRem;
                int endRem = end % size;
                int diff = (startMod - (endRem < 0 ? endRem + size : endRem)) % size;
                end += diff < 0 ? diff + size : diff;
            }
        }
        return end;
    }

    public static final TextStyle transform(TextStyle paragraphStyle, LayoutDirection change) {
        // Splits the style into its span and paragraph parts and resolves defaults for each,
        // resolving the paragraph part against the given layout direction. It then rebuilds a
        // TextStyle that carries the original platform style through.
        return new TextStyle(SpanStyleKt.resolveSpanStyleDefaults(paragraphStyle.toSpanStyle()), ParagraphStyleKt.resolveParagraphStyleDefaults(paragraphStyle.toParagraphStyle(), change), paragraphStyle.getPlatformStyle());
    }

    public static final void throwArgumentError(String message) {
        throw new IllegalArgumentException(message);
    }

    public static final void throwStateMessage(String message) {
        throw new IllegalStateException(message);
    }

    public static final void throwStateError(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * Maps each primitive type token, plus void, to its wrapper class, nine cases in all. Any
     * other class, including wrapper and reference types, is returned as is.
     */
    public static Class toBoxedClass(Class cls) {
        return cls == Integer.TYPE ? Integer.class : cls == Float.TYPE ? Float.class : cls == Byte.TYPE ? Byte.class : cls == Double.TYPE ? Double.class : cls == Long.TYPE ? Long.class : cls == Character.TYPE ? Character.class : cls == Boolean.TYPE ? Boolean.class : cls == Short.TYPE ? Short.class : cls == Void.TYPE ? Void.class : cls;
    }
}
