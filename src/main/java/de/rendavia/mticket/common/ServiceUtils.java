/*
 * Keeps sync markers and cached-data settings in shared preferences. It decides at startup whether
 * cached tickets and products must be dropped. clearDataIfNecessary compares the current language,
 * backend host and API version with the values stored on the last call. Each helper overwrites its
 * stored value as it checks, so a second call in a row reports no change. Depending on what
 * changed, it logs the session out or deletes tickets, and it deletes products. Deleting data also
 * removes the matching last-sync timestamp, so the next sync counts as the first again.
 */
package de.rendavia.mticket.common;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl;
import de.rendavia.mticket.peer.ticket.TicketRepositoryWrapperImpl;
import de.rendavia.mticket.session.LoggingLogoutCallback;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;

public class ServiceUtils {

    private static final String TAG = "ServiceUtils";

    private ServiceUtils() {
    }


    /**
     * The default of -1 means no manifest sync has been recorded, whether there never was one or
     * clearProducts removed the timestamp.
     */
    public static boolean isFirstManifestSync(Context c) {
        return getLastManifestSyncDate(c) < 0;
    }

    public static long getLastManifestSyncDate(Context c) {
        return SharedPrefs.readLong(c, MobileShopPrefKey.LAST_MANIFEST_SYNC, -1L);
    }

    public static String getAnonymousType(Context c) {
        return SharedPrefs.readString(c, MobileShopPrefKey.ANONYMOUS_TYPE, "none");
    }

    public static String getAnonymousType(SharedPrefsWrapper sharedPrefs) {
        return sharedPrefs.getStringPreference(MobileShopPrefKey.ANONYMOUS_TYPE, "none");
    }

    public static boolean isFirstTicketSync(Context c) {
        return getLastTicketSyncDate(c) < 0;
    }

    public static long getLastTicketSyncDate(Context c) {
        return SharedPrefs.readLong(c, MobileShopPrefKey.LAST_TICKET_SYNC, -1L);
    }


    /**
     * This saves appLanguage as the stored language whenever it differs from the stored one. It
     * returns true when the stored API version is at least 3.7. Otherwise it returns true only
     * when the app language is "de" and the previous value was not "Deutsch". For example, a
     * stored "en", app language "de" and no stored version give true.
     */
    private static boolean hasLanguageChanged(Context c, String appLanguage) {
        String prevCustLang = SharedPrefs.readString(c, MobileShopPrefKey.CUSTOMER_LANGUAGE, "");
        if (!prevCustLang.equals(appLanguage)) {
            SharedPrefs.saveString(c, MobileShopPrefKey.CUSTOMER_LANGUAGE, appLanguage);

            String ticketeosApiVersion = SharedPrefs.readString(c, MobileShopPrefKey.RENTERO_VERSION, null);
            // check only for ticketeos >= 3.7
            if ((ticketeosApiVersion != null) && (versionCompare(ticketeosApiVersion, "3.7") >= 0)) {
                // can't check anything else, invalidate all languages
                return true;
            }

            // language has changed
            if ("de".equalsIgnoreCase(appLanguage)) {
                // only deutsch (de) was previously available, assume all others previously not available
                return !"Deutsch".equalsIgnoreCase(prevCustLang);
            }
            return false; // we don't know if the language was available
        }
        return false;
    }

    /*
 Compares two dot-separated numeric version strings of possibly different length
   versionCompare("12", "11") => 1
   versionCompare("12", "14.2.0") => -1
   versionCompare("14.0.0", "14.2.0") => -1
   versionCompare("14", "14.2") => -1
   versionCompare("14.1", "14.2.0") => -1
   versionCompare("2.1.437", "2.2.9") => -1
   versionCompare("1.1.437.1", "1.1.437.1.5") => -1
   versionCompare("3.7.1", "3.7.1") => 0
   versionCompare("3.7.1", "3.7.0") => 1
 */
    private static Integer versionCompare(String v1, String v2) {
        String[] v1Arr = v1.split("\\.");
        String[] v2Arr = v2.split("\\.");
        int i = 0;
        // This skips the leading segments that are equal as strings. For "3.7.1" against "3.7", i
        // stops at 2.
        while (i < v1Arr.length && i < v2Arr.length && v1Arr[i].equals(v2Arr[i])) {
            i++;
        }
        if (i < v1Arr.length && i < v2Arr.length) {
            // When both arrays still have a segment, the first differing pair decides numerically.
            // For "2.1.437" against "2.2.9", 1 is compared with 2, giving -1. A segment that is
            // not numeric makes Integer.valueOf throw NumberFormatException.
            int diff = Integer.valueOf(v1Arr[i]).compareTo(Integer.valueOf(v2Arr[i]));
            return Integer.signum(diff);
        }
        // Here one version is a prefix of the other, so the longer one is greater. For "14"
        // against "14.2", 1 - 2 gives -1, and for equal arrays the result is 0.
        return Integer.signum(v1Arr.length - v2Arr.length);
    }


    /**
     * This always stores the active host. An empty stored host, as on the first run, counts as
     * unchanged, so a fresh install never triggers a logout.
     */
    private static boolean hasHostChanged(Context c) {
        String activeHost = BackendManager.getActiveBackend().getHost();
        String lastHost = SharedPrefs.readString(c, MobileShopPrefKey.RENTERO_INSTANCE, "");

        SharedPrefs.saveString(c, MobileShopPrefKey.RENTERO_INSTANCE, activeHost);

        return !(lastHost.isEmpty() || lastHost.equals(activeHost));
    }

    /**
     * This returns true and saves the active version when nothing was stored or the stored version
     * differs.
     */
    private static boolean hasVersionChanged(Context c) {
        String lastVersion = SharedPrefs.readString(c, MobileShopPrefKey.RENTERO_VERSION, null);
        String activeVersion = BackendManager.getActiveBackend().getMobileServiceAPIVersion();

        if ((lastVersion == null) || !lastVersion.equals(activeVersion)) {
            SharedPrefs.saveString(c, MobileShopPrefKey.RENTERO_VERSION,
                    activeVersion);
            return true;
        }
        return false;
    }


    private static boolean isUserLoggedOut(Context c) {

        MobileShopSession mobileShopSession = MainComponentLocator.getMainComponent(c).getSession();
        // "Logged out" here means the current auth type is a registered one but the session is not
        // authenticated; anonymous sessions never count.
        return mobileShopSession.isCurrentAuthTypeRegistered() && !mobileShopSession.isAuthenticated();
    }


    public static void clearDataIfNecessary(Context c, String appLanguage) {
        // Order matters: hasLanguageChanged reads the stored API version before hasVersionChanged
        // overwrites it, so the language check sees the version from the previous call.
        boolean isUserLoggedOut = isUserLoggedOut(c);
        boolean langciChanged = ServiceUtils.hasLanguageChanged(c, appLanguage);
        boolean hostChanged = ServiceUtils.hasHostChanged(c);
        // called for its side effect of storing the active API version
        ServiceUtils.hasVersionChanged(c);

        // A host change or a logged-out registered user triggers a full logout. Only when neither
        // applies does a language change clear just the tickets.
        if (hostChanged || isUserLoggedOut) {
            MainComponentLocator.getMainComponent(c).getSession().logout(true, new LoggingLogoutCallback());
        } else if (langciChanged) {
            clearTickets(c);
        }

        // This is evaluated apart from the logout branch, so products are cleared on a language or
        // host change even when a logout also happened.
        if (langciChanged || hostChanged) {
            clearProducts(c);
        }
    }

    public static void clearTickets(Context c) {
        TicketRepositoryWrapperImpl ticketRepo = new TicketRepositoryWrapperImpl(c);
        ticketRepo.deleteAll();

        TicketMetaRepositoryWrapperImpl ticketMetaRepository = new TicketMetaRepositoryWrapperImpl(c);
        ticketMetaRepository.deleteAllLoggedIn();

        // Removing the timestamp makes isFirstTicketSync return true again.
        SharedPrefs.removeValue(c, MobileShopPrefKey.LAST_TICKET_SYNC);
    }

    public static void clearProducts(Context c) {
        ProductRepositoryWrapperImpl productRepository = new ProductRepositoryWrapperImpl(c);
        productRepository.deleteAll();

        // Removing the timestamp makes isFirstManifestSync return true again.
        SharedPrefs.removeValue(c, MobileShopPrefKey.LAST_MANIFEST_SYNC);
    }
}
