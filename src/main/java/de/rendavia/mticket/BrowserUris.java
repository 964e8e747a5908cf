/*
 * Tracks requests that leave the app for an external browser and come back through a done or
 * cancel URI. generateUriPair hands out a new numeric code and builds both return URIs around it.
 * put registers the calling fragment, request code and data under the code parsed from such a URI,
 * and get or remove find that entry again from the intent that brings the user back. The code
 * counter is static, so all instances share it, and pending requests outlive recreation through
 * saveInstanceState and restoreInstanceState.
 */
package de.rendavia.mticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import de.rendavia.mticket.backend.BackendManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BrowserUris {
    private static final String TAG = "BrowserUris";

    public class UriPair {
        private Uri mDoneUri;
        private Uri mCancelUri;

        public UriPair(Uri doneUri, Uri cancelUri) {
            mDoneUri = doneUri;
            mCancelUri = cancelUri;
        }

        public Uri getCancelUri() {
            return mCancelUri;
        }

        public Uri getDoneUri() {
            return mDoneUri;
        }

    }

    /**
     * These two values are used as the URI host; getCode accepts only them, and uriToResultCode
     * maps the done host to RESULT_OK.
     */
    private static final String TYPE_DONE = "browser_done";
    private static final String TYPE_CANCEL = "browser_cancel";

    private static final String KEY_REQUEST_CODE = BrowserUris.class.getName() + ".REQUEST_CODE";
    private static final String KEY_REQUESTS = BrowserUris.class.getName() + ".REQUESTS";

    /**
     * Static, so every instance draws from one counter. generateUriPair pre-increments it, so the
     * first code is 1, and restoreInstanceState may overwrite it from a bundle.
     */
    private static int mLastRequestCode = 0;

    private final Map<String, BrowserRequest> mRequests = new HashMap<String, BrowserRequest>();
    private final EosFragmentManager mFragmentManager;
    private final Context mContext;

    public BrowserUris(Context context, EosFragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;
    }

    /**
     * True only for a bundle that saveInstanceState has written to, since that method always
     * stores the request code.
     */
    public static boolean isInBundle(Bundle bundle) {
        return bundle.containsKey(KEY_REQUEST_CODE);
    }

    public void restoreInstanceState(Bundle bundle) {
        // The current counter is the default, so a bundle without the key leaves it unchanged.
        mLastRequestCode = bundle.getInt(KEY_REQUEST_CODE, mLastRequestCode);

        mRequests.clear();
        final int count = bundle.getInt(KEY_REQUESTS + ".count");

        // Entries are read from the indices 0 to count-1 that saveInstanceState wrote. A request
        // whose fragment can't be resolved is dropped, and its key then has no entry.
        for (int i = 0; i < count; i++) {
            final BrowserRequest request = BrowserRequest.fromBundle(bundle, mFragmentManager, KEY_REQUESTS + "." + i);
            if (request != null) {
                final String key = bundle.getString(KEY_REQUESTS + ".key." + i);
                mRequests.put(key, request);
            }
        }
    }

    public void saveInstanceState(Bundle bundle) {
        bundle.putInt(KEY_REQUEST_CODE, mLastRequestCode);

        int count = 0;
        for (Map.Entry<String, BrowserRequest> entry : mRequests.entrySet()) {
            // Only requests whose fragment is still referenced and added are written, and count
            // grows only for those, so the indices stay contiguous for the restore loop.
            if (entry.getValue().toBundle(bundle, mFragmentManager, KEY_REQUESTS + "." + count)) {
                bundle.putString(KEY_REQUESTS + ".key." + count, entry.getKey());
                count++;
            }
        }
        bundle.putInt(KEY_REQUESTS + ".count", count);
    }

    public BrowserRequest get(Intent intent) {
        if (intent == null)
            return null;

        return get(intent.getData());
    }

    /**
     * The key comes from getCode. A URI that getCode rejects yields a null key, so all such
     * requests overwrite one another in the map.
     */
    public void put(Uri uri, Fragment fragment, int requestCode, Parcelable data) {
        final String code = getCode(mContext, uri);
        final BrowserRequest request = new BrowserRequest(fragment, requestCode, data);

        mRequests.put(code, request);
    }

    public BrowserRequest get(Uri uri) {
        return get(getCode(mContext, uri));
    }

    public BrowserRequest get(String code) {
        return mRequests.get(code);
    }

    public void remove(Intent intent) {
        if (intent == null)
            return;

        remove(intent.getData());
    }

    public void remove(Uri uri) {
        remove(getCode(mContext, uri));
    }

    public void remove(String code) {
        mRequests.remove(code);
    }

    private static String getCode(Context context, Uri uri) {
        if (uri == null) {
            return null;
        } else if (uri.getScheme() != null
                && (
                (context.getPackageName().toLowerCase(Locale.GERMAN) + ".mobileshop").equals(uri.getScheme().toLowerCase(Locale.GERMAN))
                        || "intent".equals(uri.getScheme())
        )
                && uri.getHost() != null
                && (TYPE_DONE.equals(uri.getHost()) || TYPE_CANCEL.equals(uri.getHost()))
                && uri.getPathSegments() != null
                && uri.getPathSegments().size() == 1) {
            return uri.getPathSegments().get(0);
        }
        return null;
    }

    /**
     * Any host other than the done type, including a cancel or missing host, counts as cancelled.
     */
    public static int uriToResultCode(Uri uri) {
        if (TYPE_DONE.equals(uri.getHost())) {
            return Activity.RESULT_OK;
        }
        return Activity.RESULT_CANCELED;
    }

    /**
     * Both URIs carry the same new code, so either one leads back to the same registered request.
     */
    public UriPair generateUriPair() {
        final String code = Integer.toString(++mLastRequestCode);

        // A browser might not understand the intent:// scheme, so a browser_fallback_url
        // is added as a string extra (S.).
        final Uri doneUri = Uri.parse(buildIntentUri(TYPE_DONE, code) + "S.browser_fallback_url=" + buildFallbackUri(TYPE_DONE, code) + ";end");
        final Uri cancelUri = Uri.parse(buildIntentUri(TYPE_CANCEL, code) + "S.browser_fallback_url=" + buildFallbackUri(TYPE_CANCEL, code) + ";end");
        final UriPair uriPair = new UriPair(doneUri, cancelUri);

        return uriPair;
    }

    /**
     * Puts the intent URI into the uri query parameter of the backend's re-entry URL and appends
     * end directly after it. The whole URL is then encoded once more, because it becomes a value
     * inside the intent URI's extras. Every Java platform must support UTF-8, so the catch is not
     * expected to run; if it did, the result would be null.
     */
    private String buildFallbackUri(String type, String code) {
        String fallbackUri = null;
        try {
            fallbackUri = URLEncoder.encode(BackendManager.getActiveBackend().getReEntryFallbackUrl() + "?uri=" + URLEncoder.encode(buildIntentUri(type, code), "UTF-8") + "end","UTF-8");
        } catch (UnsupportedEncodingException e) {}
        return fallbackUri;
    }

    private String buildIntentUri(String type, String code) {
        final String scheme = mContext.getPackageName().toLowerCase(Locale.GERMAN) + ".mobileshop";
        return "intent://" + type + "/" + code + "#Intent;scheme=" + scheme + ";";
    }

    /**
     * One pending browser request: the fragment to report back to, its request code and optional
     * data. The fragment is held only weakly, so toBundle treats a collected fragment like a
     * detached one and skips it.
     */
    public static class BrowserRequest {
        final WeakReference<Fragment> fragment;
        final int requestCode;
        final Parcelable data;

        private static final String KEY_FRAGMENT = ".FRAGMENT";
        private static final String KEY_REQUEST_CODE = ".REQUEST_CODE";
        private static final String KEY_DATA = ".DATA";

        public BrowserRequest(Fragment fragment, int requestCode, Parcelable data) {
            this.fragment = new WeakReference<Fragment>(fragment);
            this.requestCode = requestCode;
            this.data = data;
        }

        /**
         * Returns null when the fragment manager can't resolve a fragment under the prefix, and
         * restoreInstanceState then drops the entry.
         */
        public static BrowserRequest fromBundle(Bundle bundle, EosFragmentManager fragmentManager, String prefix) {
            final Fragment fragment = fragmentManager.getFragment(bundle, prefix + KEY_FRAGMENT);

            if (fragment != null) {
                final int requestCode = bundle.getInt(prefix + KEY_REQUEST_CODE);
                final Parcelable data = bundle.getParcelable(prefix + KEY_DATA);
                return new BrowserRequest(fragment, requestCode, data);
            }

            return null;
        }

        public boolean toBundle(Bundle bundle, EosFragmentManager fragmentManager, String prefix) {
            final Fragment fragment = this.fragment.get();

            if (fragment != null && fragment.isAdded()) {
                fragmentManager.putFragment(bundle, prefix + KEY_FRAGMENT, fragment);
                bundle.putInt(prefix + KEY_REQUEST_CODE, requestCode);
                bundle.putParcelable(prefix + KEY_DATA, data);
                return true;
            }

            return false;
        }
    }
}
