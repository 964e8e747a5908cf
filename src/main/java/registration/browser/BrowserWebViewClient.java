/*
 * Watches navigation in the web view and stops it when an address matches one of three configured
 * endpoints, all normalised through UriHelper. A done match calls the fragment's handleDoneUri. A
 * cancel match calls cancelInteraction. A registration-done match notifies the fragment's callback
 * and finishes with RESULT_OK. That last check runs only when a page starts, not in
 * shouldOverrideUrlLoading. The finished flag, also set by markHandled, lets at most one of these
 * actions reach the fragment for each client. Other addresses go on to the base class.
 */
package registration.browser;

import ui.BaseFieldItem;

import app.web.BrowserWebClient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import de.rendavia.mticket.common.UriHelper;

import java.net.URI;
import java.util.Objects;

public final class BrowserWebViewClient extends BrowserWebClient {

    private final URI cancelUri;
    private final URI doneUri;
    private final URI registrationDoneUri;
    private final BrowserInteractionFragment fragment;
    /**
     * Set once an action fires or the fragment is destroyed; never cleared.
     */
    private boolean finished = false;

    public BrowserWebViewClient(final FragmentActivity activity,
            final String doneUrlString,
            final String cancelUrlString,
            final String registrationDoneUrlString,
            final BrowserInteractionFragment fragment,
            final BaseFieldItem errorListener) {

        super(activity, errorListener);
        // Normalised the same way as the page addresses they are compared with.
        this.doneUri = UriHelper.normalizeUri(doneUrlString);
        this.cancelUri = UriHelper.normalizeUri(cancelUrlString);
        this.registrationDoneUri = UriHelper.normalizeUri(registrationDoneUrlString);

        this.fragment = fragment;
    }

    public final void markHandled() {
        finished = true;
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        Objects.toString(doneUri);
        Objects.toString(cancelUri);
        Objects.toString(registrationDoneUri);

        final URI currentUri = UriHelper.normalizeUri(url);

        // Done is tested before cancel and registration-done, so an address that matches several
        // counts as done.
        if (UriHelper.isSameEndpoint(doneUri, currentUri)) {
            // Loading stops on a match even when finished is already set; only the fragment call
            // is skipped.
            view.stopLoading();
            if (!finished) {
                finished = true;
                fragment.handleDoneUri(currentUri);
            }
            return;
        } else if (UriHelper.isSameEndpoint(cancelUri, currentUri)) {
            view.stopLoading();
            if (!finished) {
                finished = true;
                fragment.cancelInteraction();
            }
            return;
        } else if (UriHelper.isSameEndpoint(registrationDoneUri, currentUri)) {
            view.stopLoading();
            if (!finished) {
                finished = true;
                fragment.getCallback().onRegistrationCompleted();
                fragment.finishWithResult(Activity.RESULT_OK, null);
            }
            return;
        }

        // Only pages that match no endpoint reach the base class.
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        final URI uri = UriHelper.normalizeUri(request.getUrl().toString());

        if (UriHelper.isSameEndpoint(doneUri, uri)) {
            view.stopLoading();
            if(!finished) {
                finished = true;
                fragment.handleDoneUri(uri);
            }
            // Returning true tells the WebView that this client handled the URL, so the WebView
            // does not load it.
            return true;
        } else if (UriHelper.isSameEndpoint(cancelUri, uri)) {
            view.stopLoading();
            if(!finished) {
                finished = true;
                fragment.cancelInteraction();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
