/*
 * Web fragment that shows a page flow and closes once the page reaches a configured done or cancel
 * address. The constructors store the done and cancel addresses and the auth flag in the argument
 * bundle. onCreate reads the flag back, and createWebViewClient builds one BrowserWebViewClient
 * from those arguments and then reuses it. When the client reports the done address, handleDoneUri
 * tries to read a username from a registration-done URL of the active backend, saves it and logs
 * an analytics event, then finishes with RESULT_OK. onDestroy marks the client handled so that
 * later navigations call nothing here.
 */
package registration.browser;

import storage.RequestHeaders;

import ui.BaseFieldItem;

import app.backend.BackendConfig;

import app.web.BrowserWebClient;
import app.web.WebFragment;

import android.app.Activity;
import android.os.Bundle;

import de.rendavia.mticket.R;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.Logger;

import tracking.Analytics;

import java.net.MalformedURLException;
import java.net.URI;

public class BrowserInteractionFragment extends WebFragment {

    public static final int DEFAULT_VALUE = 0;

    private BrowserWebViewClient webViewClient;
    /**
     * Screen name sent to analytics on each resume; empty means no screen tracking.
     */
    private String pendingUrl = "";
    /**
     * Defaults to true until onCreate reads the argument, which also defaults to true.
     */
    private boolean authRequired = true;

    public BrowserInteractionFragment() {
        super();
    }

    /**
     * Four-argument form: empty cancel URL, no authentication, zoom disabled, and trackingHit kept
     * for screen tracking on resume.
     */
    public BrowserInteractionFragment(String url, String doneUrl, String title, String trackingHit) {
        this(url, doneUrl, "", title, false);
        this.pendingUrl = trackingHit;
        getArgumentBundle().putBoolean("zoom_enabled", false);
    }

    public BrowserInteractionFragment(final String url, final String doneUrl, final String cancelUrl, final String title, final boolean authRequired) {
        super(url, title, false, false);

        // Only url and doneUrl are checked; cancelUrl is stored as given.
        if(url == null) {
            throw new NullPointerException("url");
        }

        if(doneUrl == null) {
            throw new NullPointerException("doneUrl");
        }

        getArgumentBundle().putString("done_url", doneUrl);
        getArgumentBundle().putString("cancel_url", cancelUrl);
        getArgumentBundle().putBoolean("auth_required", authRequired);
    }

    /**
     * Saves the username in the user settings and logs the registration event; the value passed in
     * may be an empty string, as returned by the parser.
     */
    private void handleUsername(String username) {
        RequestHeaders.getInstance(context).getUserSettings().setUsername(username);
        Analytics.getInstance().trackEvent(getString(R.string.at_SUCCESSFULLY_REGISTERED));
    }

    public final void handleDoneUri(final URI uri) {
        try {
            final BackendConfig activeBackend = BackendRegistry.requireActiveBackend();
            if(activeBackend.hasRegistrationUrl()){
                if (uri.toString().startsWith(RegistrationDoneUrlParser.buildUrlWithPath(activeBackend.getRegistrationUrl(), activeBackend.getRegistrationDoneUrl()))) {
                    final RegistrationDoneUrlParser parser = new RegistrationDoneUrlParser(uri.toString());
                    final String foundUser = parser.extractUsername();
                    if ("".equals(foundUser)){
                        uri.toString();
                    }
                    handleUsername(foundUser);
                }
            }
        } catch (MalformedURLException | RegistrationDoneUrlParser.UrlMismatchException | RegistrationDoneUrlParser.MissingUsernameException ex) {
            // Parser failures are only logged; the fragment still finishes below.
            Logger.logStackTrace("BrowserInteractionFragment", ex);
        }

        // Reached after both the success path and the logged-failure path, so a done address
        // closes the fragment with RESULT_OK even when no username was saved.
        prepareFinish();

        finishWithResult(Activity.RESULT_OK, null);
    }

    @Override
    public final boolean requiresAuth() {
        return authRequired;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, so a recreated fragment keeps the value given to the
        // constructor; a missing key means true.
        authRequired = getArguments().getBoolean("auth_required", true);
    }

    @Override
    public final void onDestroy() {
        // Sets the client's finished flag so it stops calling back into this fragment.
        if(webViewClient != null) {
            webViewClient.markHandled();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A screen hit is sent only when a tracking name was given, which only the four-argument
        // constructor does.
        if(!this.pendingUrl.equals("")) Analytics.getInstance().trackScreen((Activity) getContext(), pendingUrl);
    }

    @Override
    protected final BrowserWebClient createWebViewClient() {
        // Built once and cached, so all calls share the same finished state.
        if(webViewClient == null) {
            final String doneUrl = getArguments().getString("done_url");
            final String cancelUrl = getArguments().getString("cancel_url");
            // A missing key yields null, like any absent Bundle string.
            final String registrationDoneUrl = getArguments().getString("registration_done_url");
            webViewClient = new BrowserWebViewClient(
                    getActivity(),
                    doneUrl,
                    cancelUrl,
                    registrationDoneUrl,
                    this,
                    new BaseFieldItem(this)
            );
            webViewClient.setErrorListener(this);
        }
        return webViewClient;
    }
}
