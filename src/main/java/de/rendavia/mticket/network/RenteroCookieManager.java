/*
 * Bridges java.net cookie handling to the WebView cookie database. put() writes each Set-Cookie
 * and Set-Cookie2 value into android.webkit.CookieManager, and get() reads the URI's stored
 * cookies back as a Cookie header, adding an XDEBUG_SESSION cookie when Config enables one and the
 * MaintenanceCookieStore pair when present. A single instance comes from getInstance(),
 * getSessionCookie() extracts the shop cookie for the active backend host, and deleteAllCookies()
 * clears and flushes the database.
 */
package de.rendavia.mticket.network;

import android.util.Pair;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.ticketkauf.helper.Config;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CookieManager Implementation that uses Android's own cookie database and sends
 * Maintenance Cookies automatically when needed.
 *
 */


public final class RenteroCookieManager extends CookieManager {

    private static final String TAG = "RenteroCookieManager";

    /**
     * Created on the first getInstance() call and returned unchanged afterwards.
     */
    private static RenteroCookieManager sInstance;

    private MaintenanceCookieStore maintenanceCookieStore;

    private android.webkit.CookieManager mWebkitCookieManager;

    /**
     * The superclass gets a null store; cookies live in the webkit manager captured here, and
     * getCookieStore() refuses access to any other store.
     */
    private RenteroCookieManager(CookieStore store, CookiePolicy cookiePolicy, MaintenanceCookieStore maintenanceCookieStore) {
        super(null, cookiePolicy);
        this.maintenanceCookieStore = maintenanceCookieStore;
        this.mWebkitCookieManager = android.webkit.CookieManager.getInstance();
    }

    /**
     * Only the first caller's maintenanceCookieStore is kept; arguments on later calls are
     * ignored.
     */
    public static RenteroCookieManager getInstance(MaintenanceCookieStore maintenanceCookieStore) {
        if (RenteroCookieManager.sInstance == null) {
            sInstance = new RenteroCookieManager(null, CookiePolicy.ACCEPT_ALL, maintenanceCookieStore);
        }
        return sInstance;
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        // pre-condition check
        if (uri == null || responseHeaders == null) {
            // possibility of a BUG for null args - so ignore them
            return;
        }
        // store received cookies in the webkit cookie database
        String uriString = uri.toString();
        // Header names match case-insensitively, so set-cookie is handled like Set-Cookie.
        for (String headerKey : responseHeaders.keySet()) {
            // header key can be null, in which case it is skipped
            if (headerKey == null
                    || (!headerKey.equalsIgnoreCase("Set-Cookie")
                    && !headerKey.equalsIgnoreCase("Set-Cookie2"))) {
                // only care about cookies
                continue;
            }
            // Each value is stored separately; two values under Set-Cookie lead to two setCookie
            // calls on the same URI.
            for (String header : responseHeaders.get(headerKey)) {
                mWebkitCookieManager.setCookie(uriString, header);
            }
        }

    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        // pre-condition check
        if (uri == null) {
            // Unlike put(), which silently ignores a null URI, get() rejects one.
            throw new IllegalArgumentException("Argument uri is null");
        }

        // save our response
        Map<String, List<String>> cookieMap = new HashMap<>();

        String uriString = uri.toString();
        // The webkit manager returns all cookies for the URI as one string, such as "a=1; b=2",
        // which becomes the single element of the Cookie list.
        String cookies = mWebkitCookieManager.getCookie(uriString);
        if (cookies != null) {
            // return only if present
            HashMap<String, List<String>> webcookies = new HashMap<String, List<String>>();
            webcookies.put("Cookie", Arrays.asList(cookies));
            cookieMap = webcookies;
        }
        // get xdebug cookie
        if (Config.xdebug_cookie_enabled && Config.xdebug_cookie_value != null) {
            // Copied into a new ArrayList because the list from Arrays.asList is fixed-size and
            // add() on it would throw.
            ArrayList<String> itemList = new ArrayList<String>();
            if (cookieMap.get("Cookie") != null) {
                itemList.addAll(cookieMap.get("Cookie"));
            }
            itemList.add("XDEBUG_SESSION=" + Config.xdebug_cookie_value);
            cookieMap.put("Cookie", itemList);
        }

        // Appended after any xdebug entry: stored "a=1; b=2", xdebug value x and pair (m, 1) give
        // Cookie ["a=1; b=2", "XDEBUG_SESSION=x", "m=1"].
        Pair<String, String> maintenanceCookie = maintenanceCookieStore.getMaintenanceCookie();
        if (maintenanceCookie != null) {
            ArrayList<String> itemList = new ArrayList<>();
            if (cookieMap.get("Cookie") != null) {
                itemList.addAll(cookieMap.get("Cookie"));
            }
            itemList.add(maintenanceCookie.first +"="+maintenanceCookie.second);
            cookieMap.put("Cookie", itemList);
        }

        return cookieMap;
    }


    @Override
    public CookieStore getCookieStore() {
        throw new UnsupportedOperationException();
    }

    public String getSessionCookie() {
        // Looks up cookies for the https URL of the active backend host and returns null when none
        // are stored.
        String cookieString = mWebkitCookieManager.getCookie("https://" + BackendManager.getActiveBackend().getHost());
        if (cookieString == null) {
            return null;
        }
        String[] cookieTuple = cookieString.split(";");
        for (String pairString : cookieTuple) {
            // Each piece is trimmed and split at the first '=' only, so a value containing '=' is
            // returned whole.
            String[] pair = pairString.trim().split("=", 2);
            // Pieces without '=' are skipped, and the first one named exactly shop wins; "a=1;
            // shop=xyz" returns "xyz".
            if (pair.length >= 2 && "shop".equals(pair[0])) {
                return pair[1];
            }
        }
        return null;
    }

    public void deleteAllCookies() {
        LogCat.v(TAG, "deleteAllCookies");
        // removeAllCookies reports its result through the callback, which is ignored here.
        mWebkitCookieManager.removeAllCookies(callback -> {
        });
        storeCookies();
    }

    public void storeCookies() {
        // Writes the webkit manager's current cookies to persistent storage.
        mWebkitCookieManager.flush();
    }
}
