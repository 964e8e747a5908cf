/*
 * Wraps a WebView's navigation callbacks so that page loading drives a progress indicator,
 * main-frame failures and certificate errors surface as dialogs, HTTP auth challenges are answered
 * from stored credentials, and mail, phone and PDF links are handled outside the normal page load.
 * Loading state lives in one flag that goes false when a page starts and true when it finishes,
 * and isLoaded reports it. Authentication spans two calls: onReceivedHttpAuthRequest stores the
 * handler, host and realm and starts an asynchronous lookup, and proceedWithAuth later uses those
 * stored fields. Both listeners are optional and only affect callbacks that fire after they are
 * set.
 */
package app.web

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import app.http2.HttpResponseStatus
import de.rendavia.mticket.R
import de.rendavia.mticket.common.DeviceInfo
import de.rendavia.mticket.common.LogMessageRepositoryWrapper
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.fragment.web.DismissWebViewFragmentListener
import de.rendavia.mticket.model.log.GelfLogMessage
import de.rendavia.mticket.model.manifest.ConnectionCredentials
import de.rendavia.mticket.model.manifest.HtaccessRepositoryWrapper
import de.rendavia.mticket.model.manifest.ManifestMarker
import tracking.Analytics

open class BrowserWebClient(private val context: Context, private val callback: DismissWebViewFragmentListener) :
        WebViewClient(), ManifestMarker {

    private var loaded: Boolean = false
    /**
     * Set after the certificate dialog is shown, so repeated certificate errors don't stack
     * further dialogs.
     */
    private var sslErrorShown: Boolean = false
    /**
     * Host, realm and handler are kept from onReceivedHttpAuthRequest until proceedWithAuth
     * answers the challenge.
     */
    private var authHost: String? = null
    private var authRealm: String? = null
    private var authHandler: HttpAuthHandler? = null
    private var errorListener: WebFragment? = null
    private var pageListener: WebFragment? = null

    companion object {
        /**
         * Lets other code close the hosting web view fragment through this client's private
         * callback.
         */
        @JvmStatic
        fun notifyCallback(client: BrowserWebClient) {
            client.callback.dismissWebViewFragment()
        }
    }

    /**
     * Sends the page to the system print service as an A4 job at 600 by 600 dpi with no minimum
     * margins. The job name is the localized print label followed by the page title.
     */
    internal fun printPage(
            webView: WebView) {
        val printManager = context.getSystemService(
                Context.PRINT_SERVICE) as PrintManager
        val jobName: String = context.getString(R.string.web_print) + " " + webView.getTitle()
        // Get a print adapter instance
        val printAdapter: PrintDocumentAdapter = webView.createPrintDocumentAdapter(jobName)

        // Create a print job with name and adapter instance
        printManager.print(
                jobName, printAdapter,
                PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build())
    }

    fun isLoaded(): Boolean {
        return loaded
    }

    /**
     * Answers the stored challenge. With one or more entries, the first entry's username and
     * password are used and the rest are ignored. With none, a warning naming host and realm is
     * logged and the challenge is cancelled. Needs authHandler to be set by
     * onReceivedHttpAuthRequest first.
     */
    final fun proceedWithAuth(items: List<ConnectionCredentials>) {
        if (items.size >= 1) {
            authHandler!!.proceed(items[0].username, items[0].password)
        } else {
            val htaccessMessage = GelfLogMessage(
                    GelfLogMessage.LogLevel.LEVEL_WARNING,
                    "Found no HtaccessStorageEntries",
                    context)
            htaccessMessage.message = "Found no HtaccessStorageEntries for host $authHost with realm \"$authRealm\""
            LogMessageRepositoryWrapper(context).insertLogMessage(htaccessMessage)
            authHandler!!.cancel()
        }
    }

    fun setErrorListener(listener: WebFragment) {
        errorListener = listener
    }

    fun setPageListener(listener: WebFragment) {
        pageListener = listener
    }

    final override fun onPageFinished(view: WebView?, url: String?) {
        // The flag is set before the listener is told, so isLoaded is already true when the
        // progress hides.
        loaded = true
        pageListener?.hideProgress()
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        val cookieManager = CookieManager.getInstance()
        val cookie = cookieManager.getCookie(url)
        // Reset on every navigation, so isLoaded reports false until onPageFinished runs again.
        loaded = false
        pageListener?.showProgress()
    }

    final override fun onReceivedError(view: WebView?, request: WebResourceRequest?,
                                       error: WebResourceError?) {
        // With no error listener, errors are ignored and loading continues.
        if (null == errorListener) return
        // Only main-frame failures stop the page and raise the dialog; failed subresources are
        // ignored here.
        if (request!!.isForMainFrame) {
            view!!.stopLoading()
            // The WebView error code is wrapped in HttpResponseStatus for the dialog.
            errorListener!!.showNetworkErrorDialog(HttpResponseStatus(error!!.errorCode))
        }
    }

    final override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?,
                                                 host: String?, realm: String?) {
        authHandler = handler
        authHost = host
        authRealm = realm
        val credentialsFragment = HtaccessRepositoryWrapper()
        // The repository wrapper gets its dependencies injected before the lookup; this client is
        // passed so the asynchronous result can reach it.
        MainComponentLocator.getMainComponent(context).inject(credentialsFragment)
        credentialsFragment.getAllWithMatchingHostAndRealmAsync(this, authHost!!, authRealm!!)
    }

    final override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, err: SslError) {
        handler.cancel() // Always cancel the current request
        // don't reshow the alert dialog if it's already shown
        if (sslErrorShown) return

        val builder = AlertDialog.Builder(context)
        var message: String = context.getString(R.string.web_connection_error) + "\n"
        // The first line is the generic connection error and the second names the cause. For
        // example, an expired certificate appends the expired text, while an unlisted code is
        // inserted as its number into the generic SSL message.
        message += when (err.primaryError) {
            SslError.SSL_UNTRUSTED -> context.getString(R.string.web_ssl_error_untrusted)
            SslError.SSL_EXPIRED -> context.getString(R.string.web_ssl_error_expired)
            SslError.SSL_IDMISMATCH -> context.getString(R.string.web_ssl_error_idmismatch)
            SslError.SSL_NOTYETVALID -> context.getString(R.string.web_ssl_error_notyetvalid)
            else -> context.getString(R.string.web_ssl_error_other, err.primaryError.toString())
        }
        builder.setTitle(R.string.web_error_caption)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.btn_ok, null)
        builder.setOnDismissListener(DialogDismissListener(this))
        builder.show()
        Analytics.getInstance().log("global", message)
        // From here on, later certificate errors return right after the request is cancelled.
        sslErrorShown = true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        val url: String = request.url.toString()
        // When offline, every navigation is swallowed by returning true, so the WebView stays on
        // the current page.
        if (!DeviceInfo.hasInternetConnection(context)) {
            return true
        }

        // if mailto is called send mail via mail intent
        if (url.startsWith("mailto:")) {
            // Turns the address into key=value pairs split by semicolons. For example,
            // mailto:info?subject=Hi&body=Text becomes receiver=info;subject=Hi;body=Text; and
            // splits into receiver, subject and body.
            val body = "receiver=" + url.substring(7).replace('?', ';').replace('&', ';') + ";"
            val parts = body.split(";")

            var receiver = ""
            var subject = ""
            for (part: String in parts) {
                // Parts that don't split into exactly one key and one value are skipped, such as
                // the trailing empty part or a value containing '='. Keys other than receiver and
                // subject are dropped.
                val values = part.split("=").dropLastWhile { it.isEmpty() }
                if (values.size == 2) {
                    if (values[0] == "receiver") {
                        receiver = values[1]
                    } else if (values[0] == "subject") {
                        subject = values[1]
                    }
                }
            }

            val intent = Intent(Intent.ACTION_SEND)
            intent.setType("plain/text").putExtra(Intent.EXTRA_EMAIL, arrayOf(receiver))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            // The chooser lets the user pick a mail app, and returning true keeps the WebView from
            // loading the mailto address.
            context.startActivity(Intent.createChooser(intent, "Send mail..."))
            return true
        } else if (url.startsWith("tel:")) {
            // tel: links are not loaded
            return true
        } else if (url.endsWith("pdf") && !url.contains("docs.google.com")) {
            // open pdf files through the Google Docs viewer
            view!!.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url))
            return true
        }
        // Any other address loads normally in the WebView.
        return false
    }
}
