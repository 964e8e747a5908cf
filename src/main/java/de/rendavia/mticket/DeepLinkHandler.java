/*
 * Links outgoing browser trips to in-app requests by numbered ids carried in intent URIs.
 * createFallbackUris mints an id and builds done and cancel URIs that each carry a fallback web
 * address on the active backend; putRequest, getPendingRequest and removeRequest key a
 * PendingRequest by the id parsed back from a returned URI. saveState and restoreState copy the
 * shared counter and the requests into a Bundle, restoring fragments through the BuyRequest store.
 */
package de.rendavia.mticket;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.backend.BackendConfig;

import app.manifest.dialog.BaseFragment2;
import app.manifest.dialog.BuyRequest;

import de.rendavia.mticket.backend.BackendRegistry;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class DeepLinkHandler {
    private static final String REQUEST_CODE_KEY = DeepLinkHandler.class.getName().concat(".REQUEST_CODE");
    private static final String REQUESTS_KEY = DeepLinkHandler.class.getName().concat(".REQUESTS");
    /**
     * Static, so ids keep rising across instances; it is saved and restored with the state so
     * numbering continues after recreation.
     */
    private static int requestCounter = 0;
    private final RenteroActivity activity;
    private final BuyRequest fragmentStore;
    /**
     * Keys are id strings, or null for a URI that carries no valid id.
     */
    private final HashMap requests = new HashMap();

    public DeepLinkHandler(RenteroActivity renteroActivity, BuyRequest buyRequest) {
        this.activity = renteroActivity;
        this.fragmentStore = buyRequest;
    }

    private String buildFallbackUrl(String host, String requestId) {
        try {
            StringBuilder builder = new StringBuilder();
            BackendConfig activeBackend = BackendRegistry.requireActiveBackend();
            URL url = null;
            try {
                url = new URL("https", activeBackend.getHost(), "/index.php/mobile/webViews/appReEntryFallback");
            } catch (MalformedURLException e) {
                Log.e("a", "new URL failed for path \"/index.php/mobile/webViews/appReEntryFallback\": " + e.getMessage());
            }
            builder.append(url);
            builder.append("?uri=");
            builder.append(URLEncoder.encode(buildIntentUri(host, requestId), "UTF-8"));
            builder.append("end");
            return URLEncoder.encode(builder.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private String buildIntentUri(String host, String requestId) {
        return "intent://" + host + "/" + requestId + "#Intent;scheme=" + (this.activity.getPackageName().toLowerCase(Locale.GERMAN) + ".mobileshop") + ";";
    }

    private static String extractRequestId(RenteroActivity renteroActivity, Uri uri) {
        String scheme;
        if (uri == null || (scheme = uri.getScheme()) == null) {
            return null;
        }
        if (!(renteroActivity.getPackageName().toLowerCase(Locale.GERMAN) + ".mobileshop").equals(scheme.toLowerCase(Locale.GERMAN))) {
            if (!"intent".equals(scheme)) {
                return null;
            }
        }
        String host = uri.getHost();
        if (host != null && ("browser_done".equals(host) || "browser_cancel".equals(host))) {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments != null && pathSegments.size() == 1) {
                return pathSegments.get(0);
            }
            return null;
        }
        return null;
    }

    public static boolean hasRequestId(Bundle bundle) {
        return bundle.containsKey(REQUEST_CODE_KEY);
    }

    public final FallbackUris createFallbackUris() {
        // Pre-increment makes the first id 1; done and cancel share the id, so either return finds
        // the same request.
        String requestId = Integer.toString(++requestCounter);
        Uri doneUri = Uri.parse(buildIntentUri("browser_done", requestId) + "S.browser_fallback_url=" + buildFallbackUrl("browser_done", requestId) + ";end");
        Uri cancelUri = Uri.parse(buildIntentUri("browser_cancel", requestId) + "S.browser_fallback_url=" + buildFallbackUrl("browser_cancel", requestId) + ";end");
        return new FallbackUris(doneUri, cancelUri);
    }

    public final PendingRequest getPendingRequest(Uri uri) {
        return (PendingRequest) this.requests.get(extractRequestId(this.activity, uri));
    }

    public final void putRequest(Uri uri, BaseFragment2 fragment, int requestCode, Parcelable parcelable) {
        // Replaces any earlier request with the same id; a URI with no valid id is stored, and
        // later looked up, under the null key.
        this.requests.put(extractRequestId(this.activity, uri), new PendingRequest(fragment, requestCode, parcelable));
    }

    public final void removeRequest(Intent intent) {
        if (intent != null) {
            this.requests.remove(extractRequestId(this.activity, intent.getData()));
        }
    }

    public final void restoreState(Bundle bundle) {
        // Keeps the current counter when the bundle holds no saved one.
        requestCounter = bundle.getInt(REQUEST_CODE_KEY, requestCounter);
        HashMap map = this.requests;
        map.clear();
        String requestsKey = REQUESTS_KEY;
        int count = bundle.getInt(requestsKey + ".count");
        for (int index = 0; index < count; index++) {
            String prefix = requestsKey + "." + index;
            String fragmentKey = prefix + ".FRAGMENT";
            PendingRequest pendingRequest = null;
            Fragment fragment = this.fragmentStore.findOrRestoreFragment(bundle, fragmentKey);
            // Entries whose fragment cannot be found or restored are skipped, so the map may end
            // up smaller than count.
            if (fragment != null) {
                pendingRequest = new PendingRequest(fragment, bundle.getInt(prefix + ".REQUEST_CODE"), bundle.getParcelable(prefix + ".DATA"));
            }
            if (pendingRequest != null) {
                map.put(bundle.getString(requestsKey + ".key." + index), pendingRequest);
            }
        }
    }

    public final void saveState(Bundle bundle) {
        bundle.putInt(REQUEST_CODE_KEY, requestCounter);
        int index = 0;
        for (Object item : this.requests.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            PendingRequest pendingRequest = (PendingRequest) entry.getValue();
            String requestsKey = REQUESTS_KEY;
            String prefix = requestsKey + "." + index;
            Fragment fragment = pendingRequest.fragmentRef.get();
            // Requests whose fragment was collected or is no longer added are skipped without
            // using an index, so saved indexes run from 0 with no gaps and the count equals the
            // entries written.
            if (fragment != null && fragment.isAdded()) {
                this.fragmentStore.addFragmentWithState(bundle, fragment, prefix + ".FRAGMENT");
                bundle.putInt(prefix + ".REQUEST_CODE", pendingRequest.requestCode);
                bundle.putParcelable(prefix + ".DATA", pendingRequest.data);
                bundle.putString(requestsKey + ".key." + index, (String) entry.getKey());
                index++;
            }
        }
        bundle.putInt(REQUESTS_KEY + ".count", index);
    }

    /**
     * Holds the fragment weakly, so a pending entry does not keep it alive; once it is gone,
     * saveState drops the entry.
     */
    public static final class PendingRequest {
        final WeakReference<Fragment> fragmentRef;
        final int requestCode;
        final Parcelable data;

        public PendingRequest(Fragment fragment, int requestCode, Parcelable parcelable) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.requestCode = requestCode;
            this.data = parcelable;
        }
    }

    public final class FallbackUris {
        private Uri browserCancelUri;
        private Uri browserDoneUri;

        public FallbackUris(Uri doneUri, Uri cancelUri) {
            this.browserDoneUri = doneUri;
            this.browserCancelUri = cancelUri;
        }

        public final Uri getBrowserCancelUri() {
            return this.browserCancelUri;
        }

        public final Uri getBrowserDoneUri() {
            return this.browserDoneUri;
        }
    }
}
