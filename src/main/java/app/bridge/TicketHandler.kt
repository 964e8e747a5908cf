package app.bridge

import app.ticket.Error
import app.ticket.MyTicket
import io.flutter.plugin.common.MethodChannel

/**
 * Answers a ticket-details request ("getCiBoTicketDetails") with exactly one string: the ticket
 * wins over an error, and when both are null the callback gets an empty string.
 */
class TicketHandler(val callback: MethodChannel.Result) : Function2<MyTicket?, Error?, Unit> {
    override fun invoke(ticket: MyTicket?, error: Error?) {
        if (ticket != null) {
            // The ticket goes through bridgeJson, but the error goes through ticketJson, which
            // writes defaults out.
            callback.success(bridgeJson.encodeToString(MyTicket.serializer(), ticket))
        } else if (error != null) {
            callback.success(ticketJson.encodeToString(Error.serializer(), error))
        } else {
            callback.success("")
        }
    }
}
