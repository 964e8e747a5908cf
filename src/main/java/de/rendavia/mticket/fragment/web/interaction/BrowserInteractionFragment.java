/*
 * Hosts a web flow that ends when the page reaches a done or cancel URL, which
 * BrowserInteractionWebViewClient reports back through the listener methods here. The constructors
 * store the URLs and the auth flag in the fragment arguments, and onCreate and getWebViewClient
 * read them back. On done, a URL matching the active backend's webview registration done address
 * has its username parsed and saved to the session; in every done case the fragment closes and
 * RESULT_OK is delivered. Cancel closes without a result, and onDestroy marks the client done so
 * late callbacks do not reach a destroyed fragment.
 */
package de.rendavia.mticket.fragment.web.interaction;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebViewClient;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.fragment.web.BaseWebFragment;
import de.rendavia.mticket.tracking.Tracking;
import de.rentero.mobile.android.R;

import java.net.MalformedURLException;
import java.net.URI;

public class BrowserInteractionFragment extends BaseWebFragment
        implements BrowserInteractionWebViewClient.OnBrowserInteractionFinishedListener {

    public final static String TAG = "BrowserInteractionFragment";
    private static final String DONE_URL = "done_url";
    private static final String CANCEL_URL = "cancel_url";
    private static final String REGISTRATION_DONE_URL = "registration_done_url";
    private static final String AUTH_REQUIRED = "auth_required";
    private BrowserInteractionWebViewClient mWebViewClient;
    /**
     * Kept only in the field, not in the arguments; an empty value turns off page tracking in
     * onResume.
     */
    private String mTrackingIdentifier = "";
    /**
     * Overwritten in onCreate from the arguments, defaulting to true when the key is absent.
     */
    private boolean mAuthRequired = true;

    /**
     * Default empty constructor.
     */
    public BrowserInteractionFragment() {
    }

    /**
     * Creates a new instance of web fragment, and adds specified URL to its parameters.
     *
     * @param url         URL to display in the fragment.
     * @param redirectUrl URL which, when reached, finishes the interaction successfully.
     * @param abortUrl    URL which, when reached, cancels the interaction.
     */
    public BrowserInteractionFragment(String url, String redirectUrl, String abortUrl, String headline,
                                      boolean authRequired) {
        super(url, headline);
        // The base constructor has already run with the URL when these checks throw; the cancel
        // URL may be null.
        if (url == null) {
            throw new NullPointerException("url");
        }
        if (redirectUrl == null) {
            throw new NullPointerException("doneUrl");
        }

        initArguments().putString(DONE_URL, redirectUrl);
        initArguments().putString(CANCEL_URL, abortUrl);
        initArguments().putBoolean(AUTH_REQUIRED, authRequired);
    }

    /**
     * Creates a new instance of web fragment, and adds specified URL to its parameters.
     *
     * @param url         URL to display in the fragment.
     * @param redirectUrl URL which, when reached, finishes the interaction successfully.
     * @param abortUrl    URL which, when reached, cancels the interaction.
     */
    public BrowserInteractionFragment(String url, String redirectUrl, String abortUrl, String headline,
                                      boolean authRequired, boolean zoomEnabled,
                                      String trackingIdentifier) {
        this(url, redirectUrl, abortUrl, headline, authRequired);
        this.mTrackingIdentifier = trackingIdentifier;
        initArguments().putBoolean("zoom_enabled", zoomEnabled);
    }

    @Override
    public void onDestroy() {
        if (mWebViewClient != null) {
            // Sets the client's done flag, so a done, cancel or registration URL reached after
            // destruction no longer calls back into this fragment.
            mWebViewClient.forceDone(true);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.mTrackingIdentifier.equals("")) {
            Tracking.getTracker()
                    .trackPageEvent((Activity) this.getContext(), this.mTrackingIdentifier);
        }
    }

    @Override
    protected WebViewClient getWebViewClient() {
        // The client is built once from the arguments; its dismiss callback pops the back stack
        // when the SSL dialog closes.
        if (mWebViewClient == null) {
            String doneUrl = getArguments().getString(DONE_URL);
            String cancelUrl = getArguments().getString(CANCEL_URL);
            String registrationDoneUrl = getArguments().getString(REGISTRATION_DONE_URL);
            mWebViewClient = new BrowserInteractionWebViewClient(getActivity(), doneUrl,
                    cancelUrl, registrationDoneUrl, this,
                    () -> getEosFragmentManager().popBackStack());
            mWebViewClient.setOnErrorListener(this);
        }
        return mWebViewClient;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuthRequired = getArguments().getBoolean(AUTH_REQUIRED, true);
    }

    @Override
    public void onBrowserInteractionDone(URI doneURI) {
        try {
            Backend activeBackend = BackendManager.getActiveBackend();
            // Only backends with webview registration are checked. The done URI must start with
            // the scheme, host and done path built by getDoneURLWithPath, so query parameters
            // after the path still match.
            if (activeBackend.usesWebviewRegistration()) {
                if (doneURI.toString().startsWith(RegistrationDoneUrlParser.getDoneURLWithPath(
                        activeBackend.getWebviewRegistrationUrl(),
                        activeBackend.getWebviewRegistrationDoneUrl()
                ))) {
                    RegistrationDoneUrlParser parser =
                            new RegistrationDoneUrlParser(doneURI.toString());
                    String username = parser.getUsername();
                    // getUsername returns an empty string only when decoding fails; a missing
                    // username key throws instead and skips onRegistrationFinished.
                    if ("".equals(username)) {
                        LogCat.w(TAG, "onBrowserInteractionDone: username not found in doneUri=" + doneURI);
                    }
                    onRegistrationFinished(username);
                }
            }
        } catch (MalformedURLException | RegistrationDoneUrlParser.UnknownRegistrationDoneUrlException | RegistrationDoneUrlParser.UsernameNotFoundInUrlException e) {
            // Parser errors are only logged; the fragment still closes and reports success below.
            LogCat.stackTrace(TAG, e);
        }
        // Runs for every done URL, whether or not it came from registration.
        popBackStackOrFinishActivity();
        deliverResult(Activity.RESULT_OK, null);
    }

    @Override
    public void onBrowserInteractionCanceled(URI cancelURI) {
        popBackStackOrFinishActivity();
    }

    @Override
    public void onBrowserInteractionRegistrationDone(URI registrationDoneURI) {
        // Pops the back stack directly rather than through popBackStackOrFinishActivity, then
        // reports RESULT_OK.
        getEosFragmentManager().popBackStack();
        deliverResult(Activity.RESULT_OK, null);
    }

    private void onRegistrationFinished(String username) {
        // Stores the parsed name, possibly empty, as the session's customer username, then records
        // the registration-done button event.
        MainComponentLocator.getMainComponent(mActivity).getSession().setCustomerUsername(username);
        Tracking.getTracker().trackButtonEvent(
                getString(R.string.eos_ms_rentero_tracking_browser_register_button_done));
    }

    @Override
    public boolean isAuthenticationRequired() {
        return mAuthRequired;
    }
}
