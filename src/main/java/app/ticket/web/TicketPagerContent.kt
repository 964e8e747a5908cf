/*
 * Renders one page of the ticket pager as a WebView with JavaScript disabled, passing taps to the
 * given action.
 */
package app.ticket.web

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxSize
import ticket.ui.WebViewTicketUi

internal class TicketPagerContent(
    private val state: WebViewTicketUi,
    private val onAction: () -> Unit
) {
    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {
        // page indexes pageContent directly, and the background is transparent only when a
        // background image is set.
        webPageWithState(
            data = state.pageContent[page],
            transparentBackground = state.backgroundImage != null,
            javaScriptEnabled = false,
            onTap = onAction,
            modifier = Modifier.fillMaxSize()
        )
    }
}
