/*
 * Shows one web page in a WebView set up from fragment arguments: start URL, headline, print and
 * share flags, and zoom. onCreateView attaches the subclass's BrowserWebClient and a progress
 * tracker, then restores saved WebView state or loads the start URL. While the fragment is
 * started, back presses step through WebView history. Listed network statuses hide the page behind
 * a non-cancelable dialog whose two buttons both show it again. Destroying the view clears stored
 * form data and HTTP auth credentials.
 */
package app.web;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

import app.dialog.CustomErrorDialog;
import app.http2.HttpResponseStatus;
import app.manifest.dialog.BaseFragment2;
import app.text.CacheFiles;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.common.Logger;

import java.util.HashMap;

public abstract class WebFragment extends BaseFragment2 implements View.OnTouchListener, RenteroActivity.BackListener {
    private View progressView;
    private WebView webView;

    /**
     * Tracks loading only while the fragment is resumed: the flag turns on at the first progress
     * below 100 and off at 100.
     */
    private final class ProgressChromeClient extends WebChromeClient {
        private boolean progressing = false;

        ProgressChromeClient() {
        }

        @Override // android.webkit.WebChromeClient
        public final void onProgressChanged(WebView webView, int i) {
            if (WebFragment.this.isResumed()) {
                if (i == 100) {
                    System.currentTimeMillis();
                    this.progressing = false;
                } else if (!this.progressing) {
                    System.currentTimeMillis();
                    this.progressing = true;
                }
            }
        }
    }

    public WebFragment() {
    }

    /**
     * Stores the values the getters below read; no zoom keys are set, so zoom stays enabled and
     * density MEDIUM unless the arguments gain those keys.
     */
    public WebFragment(String str, String str2, boolean z, boolean z2) {
        BaseBundle ensureArguments = ensureArguments();
        ensureArguments.putString("redirect_url", str);
        ensureArguments.putString("headline", str2);
        ensureArguments.putBoolean("print", z);
        ensureArguments.putBoolean("share", z2);
    }

    /**
     * Negative button: shows the hidden WebView and runs reload(), which by default calls
     * refreshData rather than reloading the page.
     */
    public static void showWebViewAndRetry(WebFragment webFragment) {
        webFragment.webView.setVisibility(0);
        webFragment.reload();
    }

    /**
     * Positive button: dismisses the dialog, reloads the current page in the WebView and shows the
     * hidden view again.
     */
    public static void reloadAfterDismiss(WebFragment webFragment, DialogInterface dialogInterface) {
        webFragment.getClass();
        dialogInterface.dismiss();
        webFragment.webView.reload();
        webFragment.webView.setVisibility(0);
    }

    protected final boolean isZoomEnabled() {
        // True when there are no arguments or no zoom_enabled key; otherwise the stored boolean is
        // used.
        return hasArguments() && getArguments().containsKey("zoom_enabled") ? getArguments().getBoolean("zoom_enabled", true) : true;
    }

    public final void showNetworkErrorDialog(HttpResponseStatus httpResponseStatus) {
        int statusCode = httpResponseStatus.getStatusCode();
        // Any other status returns without touching the view or showing a dialog.
        if (statusCode == -2 || statusCode == -6 || statusCode == -8) {
            this.webView.setVisibility(4);
            AlertDialog.Builder createStatusDialog = CustomErrorDialog.createStatusDialog(requireContext(), new HttpResponseStatus(2));
            createStatusDialog.setPositiveButton(2132017400, new ReloadOnClickListener(this));
            createStatusDialog.setNegativeButton(2132017399, new RetryOnClickListener(this));
            // With no neutral button and cancel disabled, a back press or outside tap cannot close
            // the dialog while the WebView stays hidden.
            createStatusDialog.setNeutralButton(null, null);
            createStatusDialog.setCancelable(false);
            createStatusDialog.show();
        }
    }

    /**
     * Sent with the first loadUrl only; subclasses override this to add entries to the empty
     * default.
     */
    protected HashMap createExtraHeaders() {
        return new HashMap();
    }

    /**
     * Called on each onCreateView and again by the menu listener; a null result leaves the
     * WebView's default client in place.
     */
    protected abstract BrowserWebClient createWebViewClient();

    @Override // de.rendavia.mticket.RenteroActivity.BackListener
    public boolean isBackHandled() {
        return goBackIfPossible();
    }

    public final void hideProgress() {
        this.progressView.setVisibility(8);
    }

    public final void showProgress() {
        this.progressView.setVisibility(0);
    }

    protected String getHeadline() {
        // Returns an empty string, never null, when the arguments, the key or the value are
        // missing.
        return (!hasArguments() || !getArguments().containsKey("headline") || getArguments().getString("headline") == null) ? "" : getArguments().getString("headline");
    }

    protected final String getRedirectUrl() {
        if (hasArguments() && getArguments().containsKey("redirect_url")) {
            return getArguments().getString("redirect_url");
        }
        return null;
    }

    protected final WebView getWebView() {
        return this.webView;
    }

    protected void reload() {
        refreshData();
    }

    @Override // app.manifest.dialog.BaseFragment2
    protected void updateHeader() {
        getSessionState().setTitle(getHeadline());
        getSessionState().apply();
    }

    protected final boolean goBackIfPossible() {
        WebView webView = this.webView;
        // False before onCreateView has found the WebView or when history is empty, so the back
        // press is reported as unhandled.
        if (webView == null || !webView.canGoBack()) {
            return false;
        }
        this.webView.goBack();
        return true;
    }

    protected final boolean isPrintEnabled() {
        // getBoolean defaults to false, so a missing print or share key removes that menu item.
        return hasArguments() && getArguments().getBoolean("print");
    }

    protected final boolean isShareEnabled() {
        return hasArguments() && getArguments().getBoolean("share");
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(2131624027, viewGroup, false);
        this.webView = (WebView) linearLayout.findViewById(2131428444);
        this.progressView = linearLayout.findViewById(2131427902);
        String redirectUrl = getRedirectUrl();
        WebView webView = this.webView;
        if (webView != null) {
            BrowserWebClient createWebViewClient = createWebViewClient();
            if (createWebViewClient != null) {
                createWebViewClient.setPageListener(this);
                this.webView.setWebViewClient(createWebViewClient);
            }
            WebView webView2 = this.webView;
            // Night mode is read from the uiMode bits; darkening is applied only when the WebView
            // feature is reported available. The webkit library served here (1.4.0) offers force
            // dark, its form of darkening web content.
            if ((getResources().getConfiguration().uiMode & 48) == 32 && CacheFiles.isFeatureEnabled(WebViewFeature.FORCE_DARK)) {
                WebSettings settings = webView2.getSettings();
                // Throws rather than skipping when the WebView itself lacks force dark, even after
                // the earlier check passed.
                if (!WebViewFeatureInternal.FORCE_DARK.isSupportedByWebView()) {
                    throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                }
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON);
            }
            this.webView.setWebChromeClient(new ProgressChromeClient());
            this.webView.setOnTouchListener(this);
            this.webView.setScrollBarStyle(0);
            // Mode 2 is LOAD_NO_CACHE, so pages load from the network without using the cache.
            this.webView.getSettings().setCacheMode(2);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setDomStorageEnabled(true);
            // Zoom gestures, zoom support and wide viewport all follow zoom_enabled; the on-screen
            // zoom buttons stay hidden regardless.
            this.webView.getSettings().setBuiltInZoomControls(isZoomEnabled());
            this.webView.getSettings().setDisplayZoomControls(false);
            this.webView.getSettings().setSupportZoom(isZoomEnabled());
            this.webView.getSettings().setUseWideViewPort(isZoomEnabled());
            WebSettings settings2 = this.webView.getSettings();
            WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
            try {
                if (hasArguments() && getArguments().containsKey("zoom_density")) {
                    // valueOf matches exact constant names: "FAR" selects FAR, while "far" or a
                    // null value throws and is caught below.
                    zoomDensity = WebSettings.ZoomDensity.valueOf(getArguments().getString("zoom_density"));
                }
            } catch (Exception unused) {
                // an unknown density name keeps the medium default
            }
            settings2.setDefaultZoom(zoomDensity);
            this.webView.getSettings().setSaveFormData(false);
            // This static call turns off content debugging for every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(false);
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        // Saved state takes precedence, so recreation restores the WebView's history instead of
        // loading the start URL again; with no state and no URL, nothing loads.
        if (bundle != null) {
            this.webView.restoreState(bundle);
        } else if (redirectUrl != null) {
            this.webView.loadUrl(redirectUrl, createExtraHeaders());
        }
        return linearLayout;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        // Clears form data and HTTP auth credentials from the app-wide WebView database, then
        // stops any load before the base teardown.
        WebViewDatabase instance = WebViewDatabase.getInstance(getActivity());
        if (instance != null) {
            if (instance.hasFormData()) {
                instance.clearFormData();
            }
            if (instance.hasHttpAuthUsernamePassword()) {
                instance.clearHttpAuthUsernamePassword();
            }
        }
        WebView webView = this.webView;
        if (webView != null) {
            webView.stopLoading();
        }
        super.onDestroyView();
    }

    @Override // androidx.fragment.app.Fragment
    @SuppressLint({"NewApi"})
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        int logLevel = Logger.NONE;
        // Writes WebView history into the bundle that onCreateView later restores from; flush
        // persists cookies held in memory.
        this.webView.saveState(bundle);
        CookieManager.getInstance().flush();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStart() {
        super.onStart();
        // Registered on start and cleared on stop, so back presses reach goBackIfPossible only
        // while the fragment is started.
        this.activity.setBackListener(this);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        this.activity.clearBackListener(this);
        super.onStop();
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Actions 0 and 1 are ACTION_DOWN and ACTION_UP; returning false still lets the WebView
        // handle every touch.
        if ((action == 0 || action == 1) && view != null && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Bound to the view lifecycle at STARTED, so the menu shows while the view is started and
        // goes away once the view is destroyed.
        requireActivity().addMenuProvider(new ShareMenuListener(this), getViewLifecycleOwner(), Lifecycle.State.STARTED);
    }
}
