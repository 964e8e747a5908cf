/*
 * Hosts the web-based ticket purchase and turns the events reported by PurchaseWebViewClient into
 * app actions. The fragment creates that client on first request, registers itself as both its
 * event listener and its error listener, and releases it in onDestroy. Every request made by the
 * page carries a Device-Identifier header. A successful purchase stops ticket sync, delivers
 * RESULT_OK, clears cookies and notifies library listeners before leaving the screen. A cancel,
 * from the page or from the menu, only clears cookies and leaves.
 */
package de.rendavia.mticket.fragment.web.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.fragment.web.BaseWebFragment;
import de.rendavia.mticket.helper.DeviceId;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider;
import de.rendavia.mticket.network.MaintenanceCookieStore;
import de.rendavia.mticket.network.RenteroCookieManager;
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker;
import de.rentero.mobile.android.R;

import java.util.Map;

public class BrowserPurchaseFragment extends BaseWebFragment
        implements PurchaseWebViewClient.OnPurchaseWebviewEventListener {

    public static final String TAG = "BrowserPurchaseFragment";

    private PurchaseWebViewClient mWebViewClient;

    public BrowserPurchaseFragment() {
    }

    /**
     * A null url is rejected only after super(url, title) has run. Zoom is switched off by writing
     * zoom_enabled=false into the fragment's arguments.
     */
    public BrowserPurchaseFragment(String url, String title) {
        super(url, title);
        if (url == null) {
            throw new NullPointerException("url");
        }
        initArguments().putBoolean("zoom_enabled", false);
    }

    /**
     * Adds Device-Identifier to the base headers. With a ticket security provider, the value is
     * that provider's identifier, but only once its initialisation is done; before that, the
     * header is put with a null value. Backends without a provider use the hashed device id
     * instead.
     */
    @Override
    protected Map<String, String> getAdditionalHttpHeaders() {
        Map<String, String> headers = super.getAdditionalHttpHeaders();
        String deviceIdentifier;
        if (BackendManager.getActiveBackend().hasTicketSecurityProvider()) {
            TicketSecurityProvider provider = BackendManager.getActiveBackend().getTicketSecurityProvider(getContext());
            deviceIdentifier = provider.isInitialisationDone() ? provider.getDeviceIdentifier() : null;
        } else {
            deviceIdentifier = DeviceId.getHashedDeviceId(getContext());
        }
        headers.put("Device-Identifier", deviceIdentifier);
        LogCat.v(TAG, "getAdditionalHttpHeaders() headers=" + headers);
        return headers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setMenuItems();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mWebViewClient != null) {
            mWebViewClient.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected WebViewClient getWebViewClient() {
        // Created once and reused on later calls. The dismiss callback pops this fragment's back
        // stack.
        if (mWebViewClient == null) {
            mWebViewClient = new PurchaseWebViewClient(getActivity(), this, () -> getEosFragmentManager().popBackStack());
            mWebViewClient.setOnErrorListener(this);
        }
        return mWebViewClient;
    }

    private void setMenuItems() {
        MenuProvider provider = new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.eos_ms_browser_purchase, menu);
                menu.removeItem(R.id.rentero_main_menu_info);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Every selection is reported as handled, even for items other than action_cancel,
                // which then do nothing.
                if (menuItem.getItemId() == R.id.action_cancel) {
                    onPurchaseCanceled();
                }
                return true;
            }
        };
        requireActivity().addMenuProvider(provider, getViewLifecycleOwner(), Lifecycle.State.STARTED);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    /**
     * Nothing to do here, because PurchaseWebViewClient has already stored the user and
     * authorizations in the session before calling this.
     */
    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onPurchaseSuccess(String purchaseId) {
        TicketSyncWorker.Companion.cancel(mActivity);
        deliverResult(Activity.RESULT_OK, null);
        RenteroCookieManager.getInstance(MaintenanceCookieStore.getInstance()).deleteAllCookies();
        RenteroLibraryInternal.notifyListenerPurchaseFinished(true, false);
        popBackStackOrFinishActivity();
    }

    @Override
    public void onPurchaseCanceled() {
        // Unlike success, a cancel delivers no result and notifies no library listener. It only
        // clears the maintenance cookie store and leaves the screen.
        RenteroCookieManager.getInstance(MaintenanceCookieStore.getInstance()).deleteAllCookies();
        popBackStackOrFinishActivity();
    }

    @Override
    public boolean onBackPressed() {
        return goBackInWebview();
    }


}
