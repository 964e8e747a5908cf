/*
 * Backs java.net cookie handling with the Android WebView cookie store, so this handler and web
 * views read and write the same cookies. Outgoing requests get the WebView cookies for their URI
 * plus an optional maintenance cookie from MaintenanceCookieStore, and Set-Cookie headers from
 * responses are written back into the WebView store. One instance is created lazily and shared.
 */
package app.cookie;

import android.util.Pair;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.Logger;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CookieManagerImpl extends CookieManager {
    private static CookieManagerImpl instance;
    public static final int DEFAULT_FLAG = 0;
    private android.webkit.CookieManager webCookieManager;
    private MaintenanceCookieStore store;

    /**
     * Only the first call builds the instance and keeps its store; later calls ignore the
     * argument.
     */
    public static CookieManagerImpl getInstance(MaintenanceCookieStore maintenanceCookieStore) {
        if (instance == null) {
            CookieManagerImpl cookieManagerImpl2 = new CookieManagerImpl(null, CookiePolicy.ACCEPT_ALL);
            cookieManagerImpl2.webCookieManager = android.webkit.CookieManager.getInstance();
            cookieManagerImpl2.store = maintenanceCookieStore;
            instance = cookieManagerImpl2;
        }
        return instance;
    }

    public final void clearCookies() {
        int level = Logger.logLevel;
        this.webCookieManager.removeAllCookies(new CookieValueCallback());
        flushCookies();
    }

    /**
     * Returns split[1], the text between the first and second '=', of the first entry whose
     * trimmed name is shop: "a=1; shop=xyz" yields " shop=xyz", which matches and gives "xyz";
     * null if nothing matches or there is no cookie string.
     */
    public final String getShopCookie() {
        String concat = "https://" + BackendRegistry.requireActiveBackend().getHost();
        String cookie = this.webCookieManager.getCookie(concat);
        if (cookie == null) {
            return null;
        }
        for (String str : cookie.split(";")) {
            String[] split = str.split("=");
            // cookies after the first one are separated by "; "
            if (split.length >= 2 && "shop".equals(split[0].trim())) {
                return split[1];
            }
        }
        return null;
    }

    public final void flushCookies() {
        this.webCookieManager.flush();
    }

    @Override // java.net.CookieManager, java.net.CookieHandler
    public final Map<String, List<String>> get(URI uri, Map<String, List<String>> map) {
        if (uri != null) {
            HashMap hashMap = new HashMap();
            String uri2 = uri.toString();
            String cookie = this.webCookieManager.getCookie(uri2);
            if (cookie != null) {
                hashMap.put("Cookie", Arrays.asList(cookie));
            }
            // Null until MaintenanceCookieStore.load has run, in which case only the WebView
            // cookies are sent.
            Pair<String, String> cookie2 = this.store.getCookie();
            if (cookie2 != null) {
                ArrayList arrayList = new ArrayList();
                if (hashMap.get("Cookie") != null) {
                    arrayList.addAll((Collection) hashMap.get("Cookie"));
                }
                arrayList.add((String) cookie2.first + "=" + ((String) cookie2.second));
                hashMap.put("Cookie", arrayList);
            }
            return hashMap;
        }
        throw new IllegalArgumentException("Argument uri is null");
    }

    @Override // java.net.CookieManager, java.net.CookieHandler
    public final CookieStore getCookieStore() {
        throw new UnsupportedOperationException();
    }

    @Override // java.net.CookieManager, java.net.CookieHandler
    public final void put(URI uri, Map<String, List<String>> map) {
        // A null URI or header map is ignored, unlike get, which throws.
        if (uri != null && map != null) {
            String uri2 = uri.toString();
            for (String str : map.keySet()) {
                // Names match case-insensitively and null names are skipped; each value is stored
                // under the full URI string.
                if (str != null && (str.equalsIgnoreCase("Set-Cookie") || str.equalsIgnoreCase("Set-Cookie2"))) {
                    for (String str2 : map.get(str)) {
                        this.webCookieManager.setCookie(uri2, str2);
                    }
                }
            }
        }
    }

    public CookieManagerImpl(CookieStore cookieStore, CookiePolicy cookiePolicy) {
        super(cookieStore, cookiePolicy);
    }
}
