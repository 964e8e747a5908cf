package de.rendavia.mobility.ticket.api

import java.time.Duration
import java.time.Instant

/**
 *
 * @param header the header configuration
 * @param pages content for each page displayed in the WebView
 * @param css additional css injection to match the ticket with the header
 * @param backgroundImage optional background image of the ticket
 * @param barcodeConfiguration the barcode configuration of the ticket
 * @param headerAsOverlay whether the header is displayed on top of the content instead of inside it
 * @param needsJavaScript whether JavaScript is required for the ticket
 * @param topBar config for a top app bar for this ticket, or null if none is configured
 */
data class WebViewTicket(
    val ticketId: String,
    val validityStart: Instant,
    val validityEnd: Instant,
    val timeOfPurchase: Instant,
    val holdOffDuration: Duration,
    val header: HeaderConfiguration,
    val pages: List<String>,
    val css: CascadingStyleSheetInjection,
    val backgroundImage: ImageData?,
    val barcodeConfiguration: BarcodeConfiguration = BarcodeConfiguration.Static,
    val headerAsOverlay: Boolean = false,
    val needsJavaScript: Boolean = false,
    val topBar: TopBarConfig? = null,
)
