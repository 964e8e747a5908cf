/*
 * Reports the result of a my-tickets fetch over a time span: an error becomes an
 * ERROR_MY_TICKETS_TIMESPAN_FAILED error event and a ticket list becomes a MY_TICKETS message.
 * Each is checked separately, so one call may send two events or none.
 */
package app.bridge

import app.ticket.Error
import app.ticket.MyTicket
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.json.JSONObject

class MyTicketsTimespanHandler(private val bridge: CiboBridge): Function2<List<MyTicket>?, Error?, Unit> {
    override fun invoke(myTickets: List<MyTicket>?, error: Error?) {
        if (error != null) {
            val jsonError = Json.encodeToString<Error>(Error.serializer(), error)
            val errorData = JSONObject().apply {
                put("type", "ERROR_MY_TICKETS_TIMESPAN_FAILED")
                put("data", jsonError)
            }
            val errorEventJSON = errorData.toString()
            bridge.postErrorToUi(errorEventJSON)
        }
        if (myTickets != null) {
            val ticketsObject = JSONObject().apply {
                // No order-window id is added, which is the only difference from the MY_TICKETS
                // payload of MyTicketsOrderWindowHandler.
                put("myTickets", bridgeJson.encodeToString<List<MyTicket>>(serializer = ListSerializer(MyTicket.serializer()), myTickets))
            }
            val stringTickets = ticketsObject.toString()
            val eventJSONObject = JSONObject().apply {
                put("type", "MY_TICKETS")
                put("data", stringTickets)
            }
            val eventJSON = eventJSONObject.toString()
            bridge.postMessageToUi(eventJSON)
        }
    }
}
