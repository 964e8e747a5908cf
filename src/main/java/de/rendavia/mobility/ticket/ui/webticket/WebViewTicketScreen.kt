/*
 * Lays out a web ticket from a prepared WebViewTicketUi, which sets the header variant, the
 * overlay mode, the HTML pages, the background image and whether JavaScript is allowed.
 * WebViewTicketScreen places the header, and TicketPages decides between a single WebView and a
 * swipeable pager. WebPage configures each WebView once, when it is created. Taps and actions go
 * out only through the two callbacks.
 */
package de.rendavia.mobility.ticket.ui.webticket

import android.graphics.Color as AndroidColor
import android.webkit.WebView as AndroidWebView
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewStateWithHTMLData
import de.rendavia.mobility.ticket.ui.elements.OptionalTicketTopBar
import de.rendavia.mobility.ticket.ui.header.HeaderVariant
import de.rendavia.mobility.ticket.ui.header.TicketHeaderOneComposable
import de.rendavia.mobility.ticket.ui.header.TicketHeaderTwoComposable
import de.rendavia.mobility.ticket.ui.header.asPainter

/**
 * Screen of a web ticket: the header (a tap toggles full brightness) above the ticket's HTML
 * pages, or laid over them when [WebViewTicketUi.headerAsOverlay]; several pages are swiped
 * through with a page indicator. The optional top bar carries the ticket actions.
 */
@Composable
internal fun WebViewTicketScreen(
    ui: WebViewTicketUi,
    modifier: Modifier = Modifier,
    onToggleBrightness: () -> Unit,
    onTicketAction: (String) -> Unit,
) {
    OptionalTicketTopBar(config = ui.topBar, ticketAction = onTicketAction) {
        // The header is built once as a lambda so both layouts share the same header: the same
        // variant dispatch and the same brightness tap.
        val header: @Composable () -> Unit = {
            val headerModifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onToggleBrightness)
            when (val variant = ui.header) {
                is HeaderVariant.One -> TicketHeaderOneComposable(variant, headerModifier)
                is HeaderVariant.Two -> TicketHeaderTwoComposable(variant, headerModifier)
            }
        }
        // Children of a Box are drawn in order, so calling header() after the pages puts it on top
        // of them.
        if (ui.headerAsOverlay) {
            Box(modifier) {
                TicketPages(ui, Modifier.fillMaxSize())
                header()
            }
        } else {
            Column(modifier) {
                header()
                // weight(1f) gives the pages all the height left below the header.
                TicketPages(ui, Modifier.weight(1f))
            }
        }
    }
}

/**
 * Draws the optional background image, cropped to fill, under the ticket's HTML, which is shown as
 * one page or as a pager.
 */
@Composable
private fun TicketPages(ui: WebViewTicketUi, modifier: Modifier) {
    Box(modifier) {
        ui.backgroundImage?.let {
            Image(
                painter = it.asPainter(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        // With a background image, each WebView is made transparent so the image shows through the
        // HTML.
        val transparentBackground = ui.backgroundImage != null
        // Exactly one page skips the pager. Any other count, including an empty list, goes to the
        // pager branch, so first() is only reached when a page exists.
        if (ui.pageContent.size == 1) {
            WebPage(
                data = ui.pageContent.first(),
                transparentBackground = transparentBackground,
                javaScriptEnabled = ui.needsJavaScript,
                modifier = Modifier.fillMaxSize().navigationBarsPadding(),
            )
        } else {
            // The page count is read from ui.pageContent each time the pager asks for it.
            val pagerState = rememberPagerState { ui.pageContent.size }
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize().navigationBarsPadding(),
            ) { page ->
                WebPage(
                    data = ui.pageContent[page],
                    transparentBackground = transparentBackground,
                    javaScriptEnabled = ui.needsJavaScript,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // Drawn after the pager inside the Box, the indicator sits over the pages at the
            // bottom centre, lifted above the navigation bar.
            HorizontalPagerIndicator(
                pagerState = pagerState,
                pageCount = ui.pageContent.size,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp)
                    .navigationBarsPadding(),
            )
        }
    }
}

/**
 * Loads one HTML string into a WebView, and switches JavaScript and background transparency when
 * the view is created.
 */
@Composable
private fun WebPage(
    data: String,
    transparentBackground: Boolean,
    javaScriptEnabled: Boolean,
    modifier: Modifier,
) {
    // captureBackPresses = false leaves back presses to the screen instead of the WebView's own
    // history.
    WebView(
        state = rememberWebViewStateWithHTMLData(data),
        modifier = modifier,
        captureBackPresses = false,
        onCreated = { webView: AndroidWebView ->
            webView.settings.javaScriptEnabled = javaScriptEnabled
            if (transparentBackground) {
                // The default background is kept unless a background image has to show through.
                webView.setBackgroundColor(AndroidColor.TRANSPARENT)
            }
        },
    )
}
