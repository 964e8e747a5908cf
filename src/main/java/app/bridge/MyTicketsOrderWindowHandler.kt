/*
 * Turns the result of a my-tickets fetch for one order window into bridge events. A non-null error
 * becomes an ERROR_MY_TICKETS_ORDER_WINDOW_FAILED error event and a non-null list becomes a
 * MY_TICKETS message. The two checks are independent, so one call can send both events, and
 * nothing is sent when both are null.
 */
package app.bridge

import app.ticket.Error
import app.ticket.MyTicket
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.json.JSONObject

class MyTicketsOrderWindowHandler(private val bridge: CiboBridge): Function3<List<MyTicket>?, Long, Error?, Unit> {
    override fun invoke(myTickets: List<MyTicket>?, orderWindowId: Long, error: Error?) {
        if (error != null) {
            val jsonError = Json.encodeToString<Error>(Error.serializer(), error)
            val errorData = JSONObject().apply {
                put("type", "ERROR_MY_TICKETS_ORDER_WINDOW_FAILED")
                put("data", jsonError)
            }
            val errorEventJSON = errorData.toString()
            bridge.postErrorToUi(errorEventJSON)
        }
        if (myTickets != null) {
            val ticketsObject = JSONObject().apply {
                // MyTicketsTimespanHandler posts the same MY_TICKETS type without this key, so its
                // presence tells the two replies apart.
                put("orderWindowId", orderWindowId)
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
