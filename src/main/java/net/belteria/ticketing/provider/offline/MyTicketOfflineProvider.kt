package net.belteria.ticketing.provider.offline

import net.belteria.ticketing.data.shop.MyTicket

/**
 * The user's tickets kept on the device, with their barcodes in [barcodeOfflineProvider].
 */
interface MyTicketOfflineProvider {
    /**
     * Barcodes are stored apart from the tickets and keyed by purchase id.
     */
    val barcodeOfflineProvider: BarcodeOfflineProvider
    var myTicketsList: List<MyTicket>

    fun clearTickets()
    fun clearInvalidTickets()
    fun addNewTickets(myTickets: List<MyTicket>)
}
