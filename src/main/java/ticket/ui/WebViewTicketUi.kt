/*
 * Describes a web view ticket screen: header, page content, optional background and top bar,
 * overlay flag, and JavaScript off by default.
 */
package ticket.ui

import ticket.element.ImageData
import ticket.element.TicketOptions
import ticket.ui.header.Block

data class WebViewTicketUi(
    val header: Block,
    val pageContent: List<String>,
    val backgroundImage: ImageData?,
    val headerAsOverlay: Boolean,
    val topBar: TicketOptions?,
    val needsJavaScript: Boolean = false,
) : TicketUi
