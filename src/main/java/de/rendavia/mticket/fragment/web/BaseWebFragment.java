/*
 * Shows a WebView inside a fragment, driven by the arguments the constructors store: a URL, a
 * headline, print and share flags, and optional zoom settings. onCreateView inflates the layout
 * and configures the WebView with the subclass's getWebViewClient. It then either restores saved
 * state or loads the URL with getAdditionalHttpHeaders. Back presses are routed to the WebView
 * history only between onStart and onStop, when the activity listener is registered. The options
 * menu is tied to the view lifecycle and shows share and print according to the flags, and three
 * network error codes open a retry dialog.
 */
package de.rendavia.mticket.fragment.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.webview.DarkModeWebViewExtension;
import de.rendavia.ticketkauf.helper.EosInterfaces;
import de.rentero.mobile.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link BaseWebFragment} contains a {@link WebView}.
 *
 * <p>Options for this {@link androidx.fragment.app.Fragment} are:
 * <ul>
 * <li>url</li>
 * <li>headline</li>
 * <li>print button</li>
 * <li>share button</li>
 * </ul>
 *
 */
public abstract class BaseWebFragment
        extends BaseFragment
        implements View.OnTouchListener, RenteroActivity.OnBackPressedListener, EosInterfaces.OnErrorOccurredListener {
    public static final String TAG = "BaseWebFragment";
    /**
     * Subclasses can put the zoom keys into the arguments bundle; the other keys are private and
     * are only written by the four-argument constructor.
     */
    protected static final String ZOOM_DENSITY = "zoom_density";
    protected static final String ZOOM_ENABLED = "zoom_enabled";
    private static final String HEADLINE = "headline";
    private static final String URL = "redirect_url";
    private static final String SHOW_PRINT_BUTTON = "print";
    private static final String SHOW_SHARE_BUTTON = "share";
    /**
     * Assigned in onCreateView and null before it; goBackInWebview and configureWebView check for
     * null before using it.
     */
    private WebView mWebView;

    /**
     * Instantiates a new {@link BaseWebFragment}.
     */
    public BaseWebFragment() {
        // Leaves the arguments untouched, so getUrl throws later unless a URL argument is set some
        // other way.
        super();
    }

    /**
     * Instantiates a new {@link BaseWebFragment}.
     *
     * @param url
     *         the url to load in the {@link WebView}
     */
    public BaseWebFragment(String url) {
        // Delegates with an empty headline and both buttons off.
        this(url, "", false, false);
    }

    /**
     * Instantiates a new {@link BaseWebFragment}.
     *
     * @param url
     *         the url to load in the {@link WebView}
     * @param headline
     *         the headline to show in the navigation bar
     */
    public BaseWebFragment(String url, String headline) {
        this(url, headline, false, false);
    }

    /**
     * Instantiates a new {@link BaseWebFragment}.
     *
     * @param url
     *         the url to load in the {@link WebView}
     * @param headline
     *         the headline to show in the navigation bar
     * @param print
     *         if <code>true</code> a printer symbol is shown in the top bar
     * @param share
     *         if <code>true</code> a share symbol is shown in the top bar
     */
    public BaseWebFragment(String url, String headline, boolean print, boolean share) {
        // The values are read back later through getArguments by getUrl, getHeadline,
        // hasPrintButton and hasShareButton.
        Bundle arguments = initArguments();
        arguments.putString(URL, url);
        arguments.putString(HEADLINE, headline);
        arguments.putBoolean(SHOW_PRINT_BUTTON, print);
        arguments.putBoolean(SHOW_SHARE_BUTTON, share);
    }


    /**
     * Subclass hook; the default empty map means the initial load sends no extra headers. The
     * headers are only used for that first loadUrl, not for restores or dialog reloads.
     */
    protected Map<String, String> getAdditionalHttpHeaders() {
        return new HashMap<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.eos_ms_fragment_view_web, container, false);
        mWebView = layout.findViewById(R.id.rentero_webview);

        // The URL is read before the saved-state check, so a missing URL argument throws even when
        // only restoring.
        String url = getUrl();

        // Configuring first makes the client, settings and cookie rules apply to the very first
        // navigation or restore.
        configureWebView();
        // On recreation the saved history is restored and the URL is not loaded again.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            mWebView.loadUrl(url, getAdditionalHttpHeaders());
        }
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here because setMenuItems uses getViewLifecycleOwner, which needs the view to
        // exist.
        setMenuItems();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so onBackPressed is not called through the activity while
        // the fragment is stopped.
        mActivity.setLocalOnBackPressedListener(this);
    }

    @Override
    public void onStop() {
        mActivity.unsetLocalOnBackPressedListener(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogCat.v(TAG, "onSaveInstanceState");
        // saveState stores the history that restoreState reads in onCreateView, and flush writes
        // the current cookies to persistent storage.
        mWebView.saveState(outState);
        CookieManager.getInstance().flush();
    }

    @Override
    public void onDestroyView() {
        // Stored form data and HTTP auth credentials are cleared each time the view is destroyed;
        // the null check covers getInstance returning null.
        WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(getActivity());
        if (webViewDatabase != null) {
            if (webViewDatabase.hasFormData()) {
                webViewDatabase.clearFormData();
            }

            if (webViewDatabase.hasHttpAuthUsernamePassword()) {
                webViewDatabase.clearHttpAuthUsernamePassword();
            }
        }

        if (mWebView != null) {
            // Halts any pending load before the view hierarchy is torn down.
            mWebView.stopLoading();
        }

        super.onDestroyView();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only down and up events move focus to the touched view. Returning false leaves the event
        // to the WebView's normal handling, so scrolling and taps still work.
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            // Set focus to the 'touched' view
            if (view != null && !view.hasFocus()) {
                view.requestFocus();
            }
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the WebView stepped back in its own history.
        return goBackInWebview();
    }

    /**
     * Back navigation in {@link WebView} is implemented here. Override this method, if you want to disable webview
     * back navigation for instance.
     *
     * @return <code>true</code> if back navigation was handled by the {@link WebView}
     */
    protected boolean goBackInWebview() {
        // Example: after one link is followed, canGoBack is true, so back shows the first page and
        // returns true; on the first page it returns false.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Navigate back from {@link WebView}, if {@link #goBackInWebview()} returned <code>false</code>.
     * By default this navigates back from this {@link BaseWebFragment} to the previous fragment.
     * Override this method to change the back navigation.
     */
    protected void goBack() {
        // Used by the error dialog's cancel button.
        popBackStackOrFinishActivity();
    }

    /**
     * The print menu action casts this result to EosWebViewClient, so a subclass that enables
     * printing must return that type or a ClassCastException occurs.
     */
    protected abstract WebViewClient getWebViewClient();

    protected void configureWebView() {
        if (mWebView == null) {
            return;
        }
        mWebView.setWebViewClient(getWebViewClient());
        // Dark mode is applied once, based on the uiMode of the configuration at setup time.
        DarkModeWebViewExtension darkModeWebViewExtension = new DarkModeWebViewExtension();
        darkModeWebViewExtension.extend(mWebView, getResources().getConfiguration().uiMode);
        mWebView.setWebChromeClient(new WebChromeClientExt());
        mWebView.setOnTouchListener(this);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // With LOAD_NO_CACHE, every load is fetched from the network instead of the cache.
        mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setDomStorageEnabled(true);
        // A single flag drives built-in zoom controls, zoom support and wide viewport together;
        // the flag defaults to on.
        mWebView.getSettings().setBuiltInZoomControls(isZoomEnabled());
        mWebView.getSettings().setSupportZoom(isZoomEnabled());
        mWebView.getSettings().setUseWideViewPort(isZoomEnabled());
        mWebView.getSettings().setDefaultZoom(getZoomDensity());
        mWebView.getSettings().setSaveFormData(false);

        // This call is static, so it turns off content debugging for every WebView in the process,
        // not just this one.
        WebView.setWebContentsDebuggingEnabled(false);
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are accepted for this WebView only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
    }

    @Override
    protected void setupNavigation() {
        getNavigationController().setHeadline(getHeadline());
        getNavigationController().hide();
    }

    protected String getUrl() {
        // Throws when there are no arguments or the key is absent; a key that is present but set
        // to null returns null.
        if (!hasArguments() || !getArguments().containsKey(URL)) {
            throw new RuntimeException("No Argument 'URL' found! You have to provide this argument here.");
        }
        return getArguments().getString(URL);
    }

    protected String getHeadline() {
        // Falls back to an empty string when the arguments, the key or the value are missing.
        return (hasArguments() && getArguments().containsKey(HEADLINE) && getArguments().getString(HEADLINE) != null) ?
                getArguments().getString(HEADLINE) : "";
    }

    /**
     * Whether to display the print button in the action bar
     */
    protected boolean hasPrintButton() {
        // getBoolean returns false for a missing key, so both buttons are hidden unless explicitly
        // enabled.
        return hasArguments() && getArguments().getBoolean(SHOW_PRINT_BUTTON);
    }

    /**
     * Whether to display the share button in the action bar
     */
    protected boolean hasShareButton() {
        return hasArguments() && getArguments().getBoolean(SHOW_SHARE_BUTTON);
    }

    /**
     * Defines the default zoom density
     */
    protected WebSettings.ZoomDensity getZoomDensity() {
        // Example: a stored "FAR" yields FAR. An unknown name makes valueOf throw
        // IllegalArgumentException, and a null name throws NullPointerException; the catch turns
        // both into MEDIUM.
        try {
            WebSettings.ZoomDensity density = WebSettings.ZoomDensity.MEDIUM;
            return hasArguments() && getArguments().containsKey(ZOOM_DENSITY) ?
                    WebSettings.ZoomDensity.valueOf(getArguments().getString(ZOOM_DENSITY)) :
                    density;
        } catch (Exception e) {
            return WebSettings.ZoomDensity.MEDIUM;
        }
    }

    protected boolean isZoomEnabled() {
        // Zoom stays on when there are no arguments or the key is absent; only an explicit false
        // turns it off.
        return hasArguments() && getArguments().containsKey(ZOOM_ENABLED) ?
                getArguments().getBoolean(ZOOM_ENABLED, true) :
                true;
    }

    @Override
    public void onErrorOccurred(HttpResponseStatus responseStatus) {
        final int errorCode = responseStatus.getStatusCode();

        // Only these three status codes show the dialog; any other code is ignored by this method.
        if (errorCode == -2 || errorCode == -6 || errorCode == -8) {
            // The page stays hidden until a button is chosen, and setCancelable(false) means the
            // dialog cannot be dismissed any other way.
            mWebView.setVisibility(View.INVISIBLE);
            CustomErrorDialog.build(
                            requireContext(),
                            new HttpResponseStatus(2)
                    )
                    .setPositiveButton(R.string.eos_ms_error_network_buy_timeout_retry, (dialog, which) -> {
                        // Retry reloads the current page (without the additional headers) and
                        // shows it again; cancel shows the view and calls goBack, which by default
                        // leaves the fragment.
                        dialog.dismiss();
                        mWebView.reload();
                        mWebView.setVisibility(View.VISIBLE);
                    })
                    .setNegativeButton(R.string.eos_ms_error_network_buy_timeout_cancel, (dialog, which) -> {
                        mWebView.setVisibility(View.VISIBLE);
                        goBack();
                    })
                    .setNeutralButton(null, null)
                    .setCancelable(false)
                    .show();
        }
    }

    private void setMenuItems() {
        // Bound to the view lifecycle owner at STARTED, so the items appear only while the view is
        // at least started, and the provider is removed when the view is destroyed.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.eos_ms_customer_consent, menu);
                // The info item from the inflated menu is always removed, while share and print
                // are removed only when their flags are off.
                menu.removeItem(R.id.rentero_main_menu_info);
                if (!hasShareButton()) {
                    menu.removeItem(R.id.action_customer_consent_share);
                }
                if (!hasPrintButton()) {
                    menu.removeItem(R.id.action_customer_consent_print);
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.action_customer_consent_share) {
                    // Share sends plain text: the subject is the app name plus the page title, and
                    // the body is the URL argument, not the address the WebView currently shows.
                    Intent shareTicketIntent = new Intent(Intent.ACTION_SEND);
                    shareTicketIntent.setType("text/plain");
                    shareTicketIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.eos_ms_rentero_app_name) + " " + getWebview().getTitle());
                    shareTicketIntent.putExtra(Intent.EXTRA_TEXT, getUrl());
                    startActivity(Intent.createChooser(shareTicketIntent, "Share URL"));
                    return true;
                } else if (itemId == R.id.action_customer_consent_print) {
                    // Printing starts only once the client reports the page fully loaded;
                    // otherwise the tap is consumed and nothing happens.
                    if (((EosWebViewClient) getWebViewClient()).isPageLoadComplete()) {
                        ((EosWebViewClient) getWebViewClient()).createWebPrintJob(getWebview());
                    }
                    return true;
                }
                // Any other item is reported as handled too, so this provider consumes every menu
                // selection that reaches it.
                return true;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.STARTED);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected WebView getWebview() {
        return mWebView;
    }

    /**
     * Tracks when a page load starts: the first progress update below 100 records the time, and
     * reaching 100 clears the flag.
     */
    private class WebChromeClientExt extends WebChromeClient {

        private long startTimestamp = 0;
        private boolean startTimestampSet = false;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Updates that arrive while the fragment is not resumed neither set nor clear the
            // flag.
            if (!isResumed()) {
                return;
            }
            // Example: progress 10 records the time and sets the flag, 50 changes nothing, and 100
            // clears the flag so the next load records a new start.
            if (newProgress == 100) {
                startTimestampSet = false;
            } else if (!startTimestampSet) {
                startTimestamp = System.currentTimeMillis();
                startTimestampSet = true;
            }
        }
    }
}
