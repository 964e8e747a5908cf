/*
 * Lays out the ticket header block and the page pager, either stacked in a column or with the
 * header drawn over the pager, depending on the UI state's headerAsOverlay flag.
 */
package app.ticket.web

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ticket.ui.WebViewTicketUi

/**
 * Content shown inside the ticket scaffold.
 */
internal class TicketScaffoldContent(
    private val state: WebViewTicketUi,
    private val modifier: Modifier,
    private val onTicketClick: () -> Unit,
    private val onClose: () -> Unit
) {
    @Composable
    operator fun invoke(insetConsumingModifier: Modifier) {
        // The caller's modifier comes first, then the inset-consuming one that the scaffold passes
        // in.
        val allModifiers = this.modifier.then(insetConsumingModifier)
        if (state.headerAsOverlay) {
            Box(
                modifier = allModifiers,
            ) {
                // In a Box later children draw above earlier ones, so the pager goes first and the
                // header overlays it.
                ticketPager(state, onTicketClick)
                ticketVariant(
                    state.header,
                    onAction = onClose,
                )
            }
        } else {
            Column(modifier = allModifiers) {
                ticketVariant(
                    state.header,
                    onClose,
                )
                ticketPager(state, onTicketClick)
            }
        }
    }
}
