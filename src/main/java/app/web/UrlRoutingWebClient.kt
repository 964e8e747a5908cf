/*
 * Sends navigations whose address, ignoring the query, matches a registered handler to that
 * handler instead of the browser logic of BrowserWebClient. Handler keys are normalized once at
 * construction, so lookups compare normalized URIs on both sides.
 */
package app.web

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.booking.BookingComplete
import de.rendavia.mticket.common.UriHelper
import java.net.URI

class UrlRoutingWebClient(context: Context,
                          uriHandlers: Map<String, UriHandler>,
                          callback: BookingComplete
) : BrowserWebClient(context, callback) {

    /**
     * If two keys normalize to the same URI, toMap keeps the later handler.
     */
    private val uriHandlers: Map<URI, UriHandler> = uriHandlers.map {
        Pair(UriHelper.normalizeUri(it.key), it.value)
    }.toMap()

    override fun onPageStarted(view: WebView?, urlStr: String?, favicon: Bitmap?) {
        val url = UriHelper.normalizeUri(urlStr!!)
        // handlers are looked up by the address without its query
        val baseUrl = URI(url.scheme, url.userInfo, url.host, url.port, url.path, null, url.fragment)
        // For example, a page opened with ?id=5 finds the handler registered for the same address
        // without a query.
        val uriHandler = uriHandlers[baseUrl]
        if (uriHandler != null) {
            uriHandler.handleUri(url)
        } else {
            // Pages with no match keep the base progress and loading-state handling.
            super.onPageStarted(view, urlStr, favicon)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        val url = UriHelper.normalizeUri(request.url.toString())
        val baseUrl = URI(url.scheme, url.userInfo, url.host, url.port, url.path, null, url.fragment)
        val uriHandler = uriHandlers[baseUrl]
        // A handled address returns true so the WebView doesn't load it itself.
        return if (uriHandler != null) {
            uriHandler.handleUri(url)
            true
        } else {
            super.shouldOverrideUrlLoading(view, request)
        }
    }
}
