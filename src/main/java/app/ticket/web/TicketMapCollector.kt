/*
 * Wraps each page list it receives into a WebViewTicketUi, pairing it with the fixed header block
 * and the ticket's image data, overlay flag and options, and passes it downstream.
 */
package app.ticket.web

import kotlinx.coroutines.flow.FlowCollector
import ticket.element.TicketContent
import ticket.ui.WebViewTicketUi
import ticket.ui.header.Block

class TicketMapCollector(
    private val downstream: FlowCollector<WebViewTicketUi>,
    private val ticketState: Block,
    private val ticket: TicketContent
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        downstream.emit(
            WebViewTicketUi(
                ticketState,
                value,
                ticket.imageData,
                ticket.isHeaderAsOverlay,
                ticket.ticketOptions
            )
        )
    }
}
