/*
 * Configures a newly created WebView with an optional transparent background and the JavaScript
 * flag, and installs a touch listener that routes single taps to onTap.
 */
package app.ticket.web

import android.graphics.Color
import android.view.GestureDetector
import android.webkit.WebView

/**
 * On creating, the WebView receives new settings
 */
class WebViewSetup(
    val transparentBackground: Boolean,
    val javaScriptEnabled: Boolean,
    val onTap: () -> Unit
) : (WebView) -> Unit {
    override fun invoke(webView: WebView) {
        if (transparentBackground) {
            webView.setBackgroundColor(Color.TRANSPARENT)
        }
        val settings = webView.settings
        settings.javaScriptEnabled = javaScriptEnabled

        val tapDetector = GestureDetector(
            webView.context,
            SingleTapListener(onTap)
        )
        // Long-press detection is off, so a held finger is not treated as a long press.
        tapDetector.setIsLongpressEnabled(false)
        val touchListener = GestureTouchListener(tapDetector)
        webView.setOnTouchListener(touchListener)
    }
}
