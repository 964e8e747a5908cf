/*
 * Adapts a WebView to the app's needs: it turns mailto links into a chooser for a send intent,
 * swallows tel links, routes PDF URLs through the Google Docs viewer and refuses navigation while
 * offline. Every SSL error is cancelled, and the first one also shows a dialog whose dismissal
 * closes the hosting web view. HTTP auth requests are answered asynchronously: the handler, host
 * and realm are kept in fields until the htaccess repository calls onHtaccessLoaded, which
 * proceeds with the first stored credential or cancels. Page start and finish toggle a
 * load-complete flag, and main-frame errors go to an optional listener set through
 * setOnErrorListener.
 */
package de.rendavia.mticket.fragment.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.mticket.common.DeviceUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.LogMessageRepositoryWrapper;
import de.rendavia.mticket.model.log.GelfLogMessage;
import de.rendavia.mticket.model.manifest.HtaccessLoadedCallback;
import de.rendavia.mticket.model.manifest.HtaccessRepositoryWrapper;
import de.rendavia.mticket.model.manifest.ServerConfig;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.tracking.Tracking;
import de.rendavia.ticketkauf.helper.EosInterfaces;
import de.rentero.mobile.android.R;

import java.util.List;

public class EosWebViewClient extends WebViewClient implements EosInterfaces.OnErrorOccurredListener, HtaccessLoadedCallback {

    private static final String TAG = "EosWebViewClient";

    private final Context mContext;
    private final DismissWebViewFragmentListener callback;
    /**
     * Auth state from onReceivedHttpAuthRequest, kept until onHtaccessLoaded answers this same
     * handler; mHost and mRealm also go into the log text when no credential matches.
     */
    private HttpAuthHandler mHandler;
    private String mHost;
    private String mRealm;
    private EosInterfaces.OnErrorOccurredListener listenerFragment;
    /**
     * False from onPageStarted until onPageFinished; read through isPageLoadComplete.
     */
    private boolean mPageLoadComplete;

    /**
     * Ensures that the SSL error dialog is only shown once for a single webview client.
     */
    private boolean sslErrorHandled = false;

    public EosWebViewClient(Context context, DismissWebViewFragmentListener callback) {
        super();
        mContext = context;
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // While offline, every navigation is consumed so the WebView loads nothing; this runs
        // before any scheme check.
        if (!DeviceUtils.isConnectedToInternet(mContext)) {
            return true;
        }
        // The seven characters of "mailto:" are cut off and the rest is wrapped as "receiver=...;"
        // for createEmail; '?' and '&' become ';' so a "?subject=" part is a pair of its own.
        if (url.startsWith("mailto:")) {
            // For "mailto:x?subject=Hi" this passes "receiver=x;subject=Hi;" to createEmail.
            createEmail("receiver=" + url.substring(7).replace('?', ';').replace('&', ';') + ";");
            return true;
        } else if (url.startsWith("tel:")) {
            return true;
        } else if (url.endsWith("pdf") && !url.contains("docs.google.com")) {
            StringBuilder sb = new StringBuilder("http://docs.google.com/gview?embedded=true&url=");
            sb.append(Uri.encode(url));
            webview.loadUrl(sb.toString());
            return true;
        }
        return false;
    }

    /**
     * Splits the "key=value;" string from shouldOverrideUrlLoading and keeps only receiver and
     * subject. A pair that does not split into exactly two parts, such as a subject containing
     * '=', is skipped and that value stays empty; if a key occurs twice, the last one wins.
     */
    private void createEmail(String email) {
        String receiver = "";
        String subject = "";

        String[] parameter = email.split(";");
        for (int i = 0; i < parameter.length; i++) {

            String[] kvp = parameter[i].split("=");
            if (kvp.length == 2) {
                if (kvp[0].equals("receiver")) {
                    receiver = kvp[1];
                }
                else if (kvp[0].equals("subject")) {
                    subject = kvp[1];
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {receiver});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        mContext.startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    /**
     * Prints the current page as an A4 job at 600 dpi with no margins, named from the app name and
     * the page title.
     */
    void createWebPrintJob(WebView webView) {
        LogCat.i(TAG, "createWebPrintJob");

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);

        String jobName = mContext.getString(R.string.eos_ms_rentero_app_name) + " "
                + webView.getTitle();

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);

        PrintAttributes printAttributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        // Create a print job
        printManager.print(jobName, printAdapter, printAttributes);

    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler,
                                          final String host, final String realm) {
        // Kept in fields because the credentials arrive later in onHtaccessLoaded, which must
        // answer this handler.
        mHandler = handler;
        mHost = host;
        mRealm = realm;
        HtaccessRepositoryWrapper repository = new HtaccessRepositoryWrapper(mContext);
        repository.getAllWithMatchingHostAndRealmAsync(this, mHost, mRealm);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Every SSL error cancels the load, whether or not the dialog is shown; there is no path
        // that proceeds.
        sslErrorHandler.cancel();
        if (!sslErrorHandled) {
            showCertDialog(sslError);
            sslErrorHandled = true;
        }
    }

    private void showCertDialog(final SslError error) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        String currentMsg = mContext.getString(R.string.eos_ms_ssl_error_msg_pre) + "\n" + getErrorMessageFromError(error);
        // The only button has no action of its own; dismissing the dialog in any way runs the
        // callback, which closes the hosting web fragment. The same text is then sent to tracking
        // as an error event.
        alertDialogBuilder
                .setTitle(R.string.eos_ms_ssl_error_title)
                .setMessage(currentMsg)
                .setPositiveButton(R.string.eos_ms_ssl_error_btn_negative, null)
                .setOnDismissListener(dialog -> callback.dismissWebViewFragment())
                .show();
        Tracking.getTracker().trackErrorEvent("global", currentMsg);
    }

    /**
     * Maps the primary SSL error to a localized text; any other code is passed as a format
     * argument into the unknown-error text.
     */
    private String getErrorMessageFromError(SslError error) {
        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                return mContext.getString(R.string.eos_ms_ssl_error_msg_untrusted);
            case SslError.SSL_EXPIRED:
                return mContext.getString(R.string.eos_ms_ssl_error_msg_expired);
            case SslError.SSL_IDMISMATCH:
                return mContext.getString(R.string.eos_ms_ssl_error_msg_id_mismatch);
            case SslError.SSL_NOTYETVALID:
                return mContext.getString(R.string.eos_ms_ssl_error_msg_not_yet_valid);
            default:
                return mContext.getString(
                        R.string.eos_ms_ssl_error_msg_unknown, String.valueOf(error.getPrimaryError())
                );
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.getCookie(url);
        // Reset on every start, so isPageLoadComplete reports false during redirects and new loads
        // until onPageFinished runs.
        mPageLoadComplete = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mPageLoadComplete = true;
        super.onPageFinished(view, url);
    }

    /**
     * Without a listener set, errors are ignored and loading continues; with one, loading stops
     * before the status is passed on for main-frame errors.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (listenerFragment != null && request.isForMainFrame()) {
            view.stopLoading();
            // The WebView error code, one of the negative WebViewClient.ERROR_ constants, is
            // wrapped in an HttpResponseStatus for the listener.
            listenerFragment.onErrorOccurred(new HttpResponseStatus(error.getErrorCode()));
        }
    }

    @Override
    public void onHtaccessLoaded(List<ServerConfig> list) {
        // Only the first matching entry is used. With none, a warning is logged, stored as a GELF
        // message through the log repository, and the handler is cancelled, so the request fails
        // without credentials.
        if (list.size() >= 1) {
            ServerConfig entry =list.get(0);
            mHandler.proceed(entry.getUsername(), entry.getPassword());
        } else {
            LogCat.w(TAG, "onReceivedHttpAuthRequest: No HtaccesStorageEntry found for host " + mHost
                    + " with realm \"" + mRealm + "\"");
            GelfLogMessage message =
                    new GelfLogMessage(GelfLogMessage.LogLevel.LEVEL_WARNING, "Found no HtaccessStorageEntries",
                            mContext);
            message.setMessage("Found no HtaccessStorageEntries for host " + mHost + " with realm \"" +
                    mRealm + "\"");
            LogMessageRepositoryWrapper wrapper = new LogMessageRepositoryWrapper(mContext);
            wrapper.insertLogMessage(message);
            mHandler.cancel();
        }
    }

    public boolean isPageLoadComplete() {
        return mPageLoadComplete;
    }

    @Override
    public void onErrorOccurred(HttpResponseStatus status) {
    }

    /**
     * Fragments pass themselves here; without this call, main-frame errors are not reported.
     */
    public void setOnErrorListener(EosInterfaces.OnErrorOccurredListener l) {
        listenerFragment = l;
    }
}
