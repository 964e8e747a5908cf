package de.rendavia.mticket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mobility.core.ComponentGetter;
import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.di.core.MobileShopComponentGetter;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.BrowserData;
import de.rendavia.mticket.network.MaintenanceCookieStore;
import de.rendavia.mticket.network.RenteroCookieManager;
import de.rendavia.mticket.shortcut.ApplicationShortcutHandler;
import de.rendavia.mticket.view.NavigationViewController;
import de.rendavia.ticketkauf.helper.EosKeys;

import java.util.Map;

/**
 * The library's screen host. It shows the screen that the launch bundle names (see
 * RenteroIntentBuilder and RenteroLibraryInternal.forwardToFragment) and routes browser round trips
 * back to the fragment that started them. Its screens of the mobility modules (subscriptions) get the
 * library's components through it.
 */
public class RenteroActivity extends RenteroFragmentActivity implements ComponentGetter {

    /** Key of the launch bundle, the same extra RenteroIntentBuilder and RenteroLibraryInternal write. */
    public static final String EXTRA_DATA = "de.rendavia.mticket.RenteroLibrary.DATA";

    /** Set by RenteroLibraryInternal.showScreen when the library is not started as top-level activity. */
    public static final String EXTRA_NO_BACK_LISTENER = RenteroActivity.class.getName() + ".NO_BACK_LISTENER";

    /**
     * A fragment that wants back presses first; returning true means the press was handled.
     */
    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    private OnBackPressedListener mLocalOnBackPressedListener;
    private BrowserUris mBrowserUris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the restore below, which fills it from the saved state.
        mBrowserUris = new BrowserUris(this, mFragmentManager);

        boolean restored = false;
        if (savedInstanceState != null) {
            // Reports whether the saved screens could be restored; false falls through to building
            // them from the launch bundle.
            restored = mFragmentManager.restoreInstanceState(savedInstanceState);
            // The browser requests are restored only when they were saved into this bundle.
            if (BrowserUris.isInBundle(savedInstanceState)) {
                mBrowserUris.restoreInstanceState(savedInstanceState);
            }
        }

        // A fresh start, or a restore whose start screen no longer fits the backend, builds the
        // screens from the launch bundle; the tab screen comes first (isRecreated).
        if (!restored) {
            Bundle data = getLaunchData(getIntent());
            // A missing launch bundle still builds the default start, from an empty bundle.
            RenteroLibraryInternal.forwardToFragment(this, data != null ? data : new Bundle(), true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Becomes the current intent, so later getIntent calls see this one rather than the launch
        // intent.
        setIntent(intent);

        // A browser coming back through a done or cancel URI gets its result delivered to the
        // fragment that registered the URI; any other intent names a screen to show.
        final BrowserUris.BrowserRequest request = mBrowserUris.get(intent);
        if (request != null) {
            final Fragment fragment = request.fragment.get();
            // A fragment that is gone or detached gets no result, yet the intent is still consumed
            // here.
            if (fragment != null && fragment.isAdded()) {
                final Intent result = new Intent();
                result.setData(intent.getData());
                result.putExtra(BaseFragment.EXTRA_EXTRAS, request.data);
                // The result code depends on whether the intent came back through the done or the
                // cancel URI.
                fragment.onActivityResult(request.requestCode, BrowserUris.uriToResultCode(intent.getData()), result);
            }
            return;
        }

        final Bundle data = getLaunchData(intent);
        // An intent without a launch bundle leaves the current screens as they are.
        if (data != null) {
            RenteroLibraryInternal.forwardToFragment(this, data, false);
        }
    }

    /**
     * The launch bundle of the intent; a launcher shortcut (ApplicationShortcutHandler) names its
     * screen by the intent's action instead.
     */
    private static Bundle getLaunchData(Intent intent) {
        // A shortcut's action takes precedence over any bundle extra.
        if (ApplicationShortcutHandler.PRODUCT_LIST.equals(intent.getAction())) {
            return new RenteroIntentBuilder().showProductList().createData();
        } else if (ApplicationShortcutHandler.TICKET_LIST.equals(intent.getAction())) {
            return new RenteroIntentBuilder().showTicketList().createData();
        }
        return intent.getBundleExtra(EXTRA_DATA);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Transactions deferred while the state was saved run now.
        mFragmentManager.performFailedTransactions();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marked before saving, so transactions requested from now on are deferred until
        // onResumeFragments runs them.
        mFragmentManager.setInstanceStateSaved(true);
        mFragmentManager.saveInstanceState(outState);
        mBrowserUris.saveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, then a local listener may take the press.
        if (!onDrawerBackPressed()) {
            return;
        }
        if (mLocalOnBackPressedListener != null && mLocalOnBackPressedListener.onBackPressed()) {
            return;
        }
        // With nothing on the library's back stack, the press goes to the activity's default
        // handling.
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            mFragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public <T> T getComponent(Context context, Class<T> clazz) {
        return MobileShopComponentGetter.INSTANCE.getComponent(context, clazz);
    }

    public EosFragmentManager getEosFragmentManager() {
        return mFragmentManager;
    }

    public NavigationViewController getNavigationController() {
        return mNavigationController;
    }

    public void setLocalOnBackPressedListener(OnBackPressedListener listener) {
        mLocalOnBackPressedListener = listener;
    }

    /**
     * Clears the listener only if it is still the given one, so a fragment cannot remove another
     * fragment's registration.
     */
    public void unsetLocalOnBackPressedListener(OnBackPressedListener listener) {
        if (mLocalOnBackPressedListener == listener) {
            mLocalOnBackPressedListener = null;
        }
    }

    /**
     * Registers the browser's return URI, so its result reaches fragment.onActivityResult with the
     * request code and the data given here.
     */
    public void putBrowserData(Uri uri, Fragment fragment, int requestCode, Parcelable data) {
        mBrowserUris.put(uri, fragment, requestCode, data);
    }

    /**
     * Forgets the request of the URI the result intent carries.
     */
    public void removeDoneUri(Intent data) {
        mBrowserUris.remove(data);
    }

    /**
     * A fresh pair of done and cancel URIs for a browser round trip.
     */
    public BrowserUris.UriPair getRedirectUrls() {
        return mBrowserUris.generateUriPair();
    }

    /**
     * The redirect URL of the browser data with its parameters filled in: "browser_done_url" gets a
     * done URI registered for the fragment, "session_id" the shop session cookie; other parameters
     * are left out.
     */
    public Uri generateRedirectUrl(BrowserData browserData, Fragment fragment, int requestCode, Parcelable data) {
        // Parameters are appended to whatever query the redirect URL already carries.
        final Uri.Builder builder = Uri.parse(browserData.getRedirectUrl()).buildUpon();
        final JsonObject parameters = browserData.getRedirectParameters();
        if (!GsonFactory.isJsonNull(parameters)) {
            // One done URI per call: every parameter asking for it gets the same registered URI.
            Uri doneUri = null;
            for (Map.Entry<String, JsonElement> entry : parameters.entrySet()) {
                // Objects, arrays and JSON null are skipped; only primitives can name a
                // placeholder.
                if (!(entry.getValue() instanceof JsonPrimitive)) {
                    continue;
                }
                // The value names what to fill in; the key becomes the query parameter's name.
                final String value = entry.getValue().getAsString();
                if (EosKeys.UrlParameter.DONE_URL.equals(value)) {
                    if (doneUri == null) {
                        doneUri = mBrowserUris.generateUriPair().getDoneUri();
                        putBrowserData(doneUri, fragment, requestCode, data);
                    }
                    builder.appendQueryParameter(entry.getKey(), doneUri.toString());
                } else if (EosKeys.UrlParameter.SESSION.equals(value)) {
                    final String cookie = RenteroCookieManager.getInstance(MaintenanceCookieStore.getInstance()).getSessionCookie();
                    // Without a session cookie the parameter is left out rather than sent empty.
                    if (cookie != null) {
                        builder.appendQueryParameter(entry.getKey(), cookie);
                    }
                }
            }
        }
        return builder.build();
    }
}
