package de.rendavia.mticket.fragment.web.interaction;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.UriHelper;
import de.rendavia.mticket.fragment.web.DismissWebViewFragmentListener;
import de.rendavia.mticket.fragment.web.EosWebViewClient;

import java.net.URI;

/**
 * WebView client that allows handling of redirect and cancel action by messaging with specified component
 * (activity or fragment).
 */
public class BrowserInteractionWebViewClient extends EosWebViewClient {

    /**
     * The done, cancel and registration-done URLs are compared in punycode form so they match
     * whatever host spelling the WebView reports.
     */
    private static final String TAG = "BrowserInteractionWebViewClient";
    private final URI mDoneUri;
    private final URI mCancelUri;
    private final URI mRegistrationDoneUri;
    private final OnBrowserInteractionFinishedListener mDoneListener;
    /**
     * Ensures the listener gets at most one result, even though a URL can be matched in both
     * shouldOverrideUrlLoading and onPageStarted.
     */
    private boolean mDone = false;

    /**
     * @param context      Context that is needed by {@link EosWebViewClient}.
     * @param done         URL of the final page. When this address is reached, WebView is stopped
     *                     and listener is notified.
     * @param cancel       URL of the cancel page. When this address is reached, WebView is stopped
     *                     and listener is notified.
     * @param doneListener Listener (usually activity or fragment) that implements
     *                     {@link OnBrowserInteractionFinishedListener}.
     */
    public BrowserInteractionWebViewClient(Context context, String done, String cancel, String registrationDone,
                                           OnBrowserInteractionFinishedListener doneListener,
                                           DismissWebViewFragmentListener webViewFragmentListener) {
        super(context, webViewFragmentListener);
        mDoneUri = UriHelper.normalizeUri(done);
        mCancelUri = UriHelper.normalizeUri(cancel);
        mRegistrationDoneUri = UriHelper.normalizeUri(registrationDone);
        mDoneListener = doneListener;
    }

    /**
     * The registration-done URL is not checked here; it is only matched in onPageStarted.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        URI currentUri = UriHelper.normalizeUri(url);
        if (UriHelper.isSameEndpoint(mDoneUri, currentUri)) {
            handleDoneUrl(view, currentUri);
            // Stop processing, the page is not loaded.
            return true;
        } else if (UriHelper.isSameEndpoint(mCancelUri, currentUri)) {
            handleCancelUrl(view, currentUri);
            // Stop processing, the page is not loaded.
            return true;
        }

        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Checked again here because a redirect or first load may never pass through
     * shouldOverrideUrlLoading. When a URL matches, super is not called, so mPageLoadComplete
     * keeps its old value.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogCat.v(TAG, "onPageStarted current url= "+url);
        LogCat.v(TAG, "onPageStarted done url="+mDoneUri);
        LogCat.v(TAG, "onPageStarted cancel url="+mCancelUri);
        LogCat.v(TAG, "onPageStarted registration done url="+mRegistrationDoneUri);
        URI currentUri = UriHelper.normalizeUri(url);
        if (UriHelper.isSameEndpoint(mDoneUri, currentUri)) {
            handleDoneUrl(view, currentUri);
        } else if (UriHelper.isSameEndpoint(mCancelUri, currentUri)) {
            handleCancelUrl(view, currentUri);
        } else if (UriHelper.isSameEndpoint(mRegistrationDoneUri, currentUri)) {
            handleRegistrationDoneUrl(view, currentUri);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Loading is always stopped, even after a result has already been delivered.
     */
    private void handleDoneUrl(WebView webView, URI doneURI) {
        webView.stopLoading();
        if (!mDone) {
            mDone = true;
            mDoneListener.onBrowserInteractionDone(doneURI);
        }
    }

    private void handleCancelUrl(WebView webView, URI cancelURI) {
        webView.stopLoading();
        if (!mDone) {
            mDone = true;
            mDoneListener.onBrowserInteractionCanceled(cancelURI);
        }
    }

    private void handleRegistrationDoneUrl(WebView webView, URI registrationDoneURI) {
        webView.stopLoading();
        if (!mDone) {
            mDone = true;
            mDoneListener.onBrowserInteractionRegistrationDone(registrationDoneURI);
        }
    }

    /**
     * Passing true suppresses every later callback; passing false allows another result to be
     * delivered.
     */
    public void forceDone(boolean done) {
        mDone = done;
    }

    public interface OnBrowserInteractionFinishedListener {
        void onBrowserInteractionDone(URI doneURI);

        void onBrowserInteractionCanceled(URI cancelURI);

        void onBrowserInteractionRegistrationDone(URI registrationDoneURI);
    }

}
