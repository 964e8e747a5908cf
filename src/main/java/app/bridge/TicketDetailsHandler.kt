/*
 * Reports the outcome of a ticket-details fetch through the bridge: an error becomes an
 * ERROR_TICKET_DETAILS_FAILED error event and a ticket becomes a TICKET_DETAILS message with the
 * ticket as JSON. Both checks run, so one call can send both events.
 */
package app.bridge

import app.ticket.Error
import app.ticket.MyTicket
import kotlinx.serialization.json.Json
import org.json.JSONObject

class TicketDetailsHandler(private val controller: CiboBridge): Function2<MyTicket?, Error?, Unit> {

    override fun invoke(ticket: MyTicket?, error: Error?) {
        if (error != null) {
            // The error is written with the default Json instance, while the ticket below is
            // written with bridgeJson.
            val jsonError = Json.encodeToString(Error.serializer(), error)
            val errorData = JSONObject().apply {
                put("type", "ERROR_TICKET_DETAILS_FAILED")
                put("data", jsonError)
            }
            val errorEventJSON = errorData.toString()
            controller.postErrorToUi(errorEventJSON)
        }
        if (ticket != null) {
            val stringTickets = bridgeJson.encodeToString<MyTicket>(MyTicket.serializer(), ticket)
            val eventJSONObject = JSONObject().apply {
                put("type", "TICKET_DETAILS")
                put("data", stringTickets)
            }
            val eventJSON = eventJSONObject.toString()
            controller.postMessageToUi(eventJSON)
        }
    }
}
