/*
 * Watches each page the purchase web view starts to load and spots three callback pages of the
 * active backend by comparing normalized URLs with UriHelper.isSameEndpoint. A login-success page
 * is parsed with LoginDoneUrlParser and logs the user into the MobileShopSession before the
 * listener is told. A purchase-success page is parsed with PurchaseDoneUrlParser and reported to
 * the listener. A cancel page is forwarded as it is. The checks run in that order and the first
 * two return, so a URL matching several endpoints takes the earliest branch.
 */
package de.rendavia.mticket.fragment.web.purchase;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.UriHelper;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.fragment.web.DismissWebViewFragmentListener;
import de.rendavia.mticket.fragment.web.EosWebViewClient;
import auth2.Authorization;
import de.rendavia.mticket.session.MobileShopSession;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.List;

public class PurchaseWebViewClient extends EosWebViewClient {

    public static String TAG =  "PurchaseWebViewClient";

    /**
     * Guards the purchase-success branch so that loading the success page again does not report
     * the purchase twice.
     */
    private boolean doneUrlAlreadyCalled = false;

    private OnPurchaseWebviewEventListener mListener;
    private Context mContext;

    public PurchaseWebViewClient(Context context,
                                 OnPurchaseWebviewEventListener listener,
                                 DismissWebViewFragmentListener dismissWebViewFragmentListener) {
        super(context, dismissWebViewFragmentListener);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // The backend URLs are read again on every page start, so a change of the active backend
        // takes effect on the next navigation.
        URI callbackUrl = UriHelper.normalizeUri(url);
        URI loginSuccessUrl = UriHelper.normalizeUri(BackendManager.getActiveBackend().getWebViewLoginSuccessUrl());
        URI purchaseSuccessUrl = UriHelper.normalizeUri(BackendManager.getActiveBackend().getWebViewPurchaseSuccessUrl());
        URI purchaseCanceledUrl = UriHelper.normalizeUri(BackendManager.getActiveBackend().getWebViewPurchaseCancelUrl());

        if (UriHelper.isSameEndpoint(callbackUrl, loginSuccessUrl)) {
            //user has successfully logged in
            LoginDoneUrlParser loginDoneUrlParser;
            try {
                loginDoneUrlParser = new LoginDoneUrlParser(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }

            List<Authorization> authorizations;
            authorizations = loginDoneUrlParser.getAuthorizations();
            // Missing or empty authorization data ends handling without a session change or
            // listener call. A malformed URL or a missing username below ends it the same way.
            if (authorizations == null) {
                LogCat.e(TAG, "onPageStarted:auth_url authorization: null");
                return;
            }
            String username;
            try {
                username = loginDoneUrlParser.getUsername();
            } catch (LoginDoneUrlParser.UsernameNotFoundInUrlException e) {
                e.printStackTrace();
                return;
            }

            boolean rememberLogin = loginDoneUrlParser.getRememberLogin();

            MobileShopSession session = MainComponentLocator.getMainComponent(mContext).getSession();
            session.loginAsAuthorizedUser(username, authorizations);

            // Backends with the skip-confirmation feature mark the purchase as already confirmed
            // in this session.
            if (BackendManager.getActiveBackend().hasFeatureSkipPurchaseConfirmation()) {
                session.setConfirmedPurchase(true);
            }

            mListener.onLoginSuccess();
            return;
        }

        if (!doneUrlAlreadyCalled && UriHelper.isSameEndpoint(callbackUrl, purchaseSuccessUrl)) {
            //user has bought a ticket successfully
            try {
                PurchaseDoneUrlParser purchaseDoneUrlParser = new PurchaseDoneUrlParser(url);
                // Set only once the URL has parsed and before any parameter is read. A URL lacking
                // purchase_id or customer_code is therefore still reported exactly once, through
                // the catch with an empty id.
                doneUrlAlreadyCalled = true;

                String purchaseId = purchaseDoneUrlParser.getPurchaseId();
                // the customer code must be present, otherwise the fallback below is used
                purchaseDoneUrlParser.getCustomerCode();
                mListener.onPurchaseSuccess(purchaseId);
            } catch (Exception e) {
                LogCat.v(TAG, e.getMessage());
                mListener.onPurchaseSuccess("");
            }

            return;
        }

        // Cancel is not guarded by the done flag, so it is forwarded on every start of the cancel
        // page.
        if (UriHelper.isSameEndpoint(callbackUrl, purchaseCanceledUrl)) {
            mListener.onPurchaseCanceled();
        }
    }

    public void destroy() {
        mListener = null;
        mContext = null;
    }

    public interface OnPurchaseWebviewEventListener {
        void onLoginSuccess();

        void onPurchaseSuccess(String purchaseId);

        void onPurchaseCanceled();
    }
}
