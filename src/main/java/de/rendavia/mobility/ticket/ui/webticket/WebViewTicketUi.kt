/*
 * Immutable value holder for a web-view ticket screen; being a data class it gets equality and
 * copy, and JavaScript stays disabled unless needsJavaScript is passed as true.
 */
package de.rendavia.mobility.ticket.ui.webticket

import de.rendavia.mobility.ticket.api.ImageData
import de.rendavia.mobility.ticket.api.TopBarConfig
import de.rendavia.mobility.ticket.ui.header.HeaderVariant

data class WebViewTicketUi(
    val header: HeaderVariant,
    val pageContent: List<String>,
    val backgroundImage: ImageData?,
    val headerAsOverlay: Boolean,
    val topBar: TopBarConfig?,
    val needsJavaScript: Boolean = false,
)
