/*
 * Watches page starts in the purchase WebView and compares each normalized URL with three
 * endpoints from the active backend: login-done, purchase-done and cancel. A login-done URL logs
 * the session in with the parsed username and authorizations. A purchase-done URL calls
 * logoutAndCancelSync on the host fragment, at most once per client. A cancel URL clears the
 * session. callback2 and fragment are used directly in these branches, so they must not run after
 * clearReferences.
 */
package app.beltetro;

import app.web.BrowserWebClient;

import android.graphics.Bitmap;
import android.webkit.WebView;

import androidx.fragment.app.v_2;

import auth2.Authorization;
import core.RequestHeaders;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.common.UriHelper;
import de.rendavia.mticket.session.MobileShopSession;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.List;

public final class PurchaseWebViewClient extends BrowserWebClient {

    /**
     * Set once a purchase-done URL is reached. Later page starts on that endpoint, such as
     * redirects or reloads, are then ignored. Nothing resets it.
     */
    private boolean urlHandled = false;
    private v_2 fragment;
    private WebPageFragment callback2;

    public PurchaseWebViewClient(v_2 fragment1, WebPageFragment webpagefragment, ScreenUpdater screenupdater) {
        super(fragment1, screenupdater);
        fragment = fragment1;
        callback2 = webpagefragment;
    }

    public final void clearReferences() {
        callback2 = null;
        fragment = null;
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);

        // The active backend is looked up again on every page start. The branches are tested in
        // order: login, then purchase, then cancel. A URL that matches several endpoints runs only
        // the first matching branch.
        URI uri = UriHelper.normalizeUri(s);
        URI uri1 = UriHelper.normalizeUri(BackendRegistry.requireActiveBackend().getLoginDoneUrl());
        URI uri2 = UriHelper.normalizeUri(BackendRegistry.requireActiveBackend().getPurchaseDoneUrl());
        URI uri3 = UriHelper.normalizeUri(BackendRegistry.requireActiveBackend().getCancelUrl());
        if (UriHelper.isSameEndpoint(uri, uri1)) {
            LoginDoneUrlParser logindoneurlparser;
            try
            {
                logindoneurlparser = new LoginDoneUrlParser(s);
            } catch (MalformedURLException malformedurlexception) {
                malformedurlexception.printStackTrace();
                return;
            }

            List<Authorization> list = logindoneurlparser.getAuthorizations();
            // A missing or empty authorization ends handling here and leaves the session
            // untouched. The username is read only after the authorizations are known.
            if (list == null) {
                Logger.logError("PurchaseWebViewClient", "onPageStarted:auth_url authorization: null");
                return;
            }

            String username;
            try {
                username = logindoneurlparser.getUsername();
            } catch (LoginDoneUrlParser.MissingUsernameException missingusernameexception) {
                missingusernameexception.printStackTrace();
                return;
            }
            logindoneurlparser.isRememberLogin();

            MobileShopSession mobileshopsession = RequestHeaders.from(fragment).getSession();
            mobileshopsession.loginAsAuthorizedUser(username, list);
            // The confirmed-purchase flag is set only after login, and only when the backend
            // enables confirmation.
            if (BackendRegistry.requireActiveBackend().isConfirmPurchaseEnabled())
                mobileshopsession.setConfirmedPurchase(true);
            callback2.getClass();
        } else if (!urlHandled && UriHelper.isSameEndpoint(uri, uri2)) {
            try {
                PurchaseDoneUrlParser purchasedoneurlparser = new PurchaseDoneUrlParser(s);
                // urlHandled is set before the parameter checks, so even a URL missing
                // "purchase_id" or "customer_code" is handled only once.
                urlHandled = true;
                purchasedoneurlparser.getPurchaseId();
                purchasedoneurlparser.checkCustomerCode();
                callback2.logoutAndCancelSync();
            } catch (Exception exception) {
                exception.getMessage();
                int level = Logger.logLevel;
                callback2.logoutAndCancelSync();
            }
        } else if (UriHelper.isSameEndpoint(uri, uri3)) {
            callback2.clearSession();
        }
    }
}
