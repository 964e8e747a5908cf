// Stand-in, not a real backend: the EFA tariff service of TicketPlugin, for the host example and tests. Ticket
// details come from stubs/server/data/ticketing/efa-ticket-details.json.
package standin

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** Mounted at the EFA path: `XML_TICKETDETAILS_REQUEST` answers the ticket asked for, valid from the asked time. */
class EfaStandIn(private val server: StandInServer) : Backend {

    override fun serve(call: Call) {
        if (call.path != "/XML_TICKETDETAILS_REQUEST") return call.reply(404)
        val ticket = Json.parseToJsonElement(server.data("ticketing/efa-ticket-details.json")).jsonArray.map { it.jsonObject }
            .firstOrNull { it.string("id") == call.query["ticketID"] && call.query["pricelevel"].let { level -> level == null || it.string("priceLevel") == level } }
        if (ticket == null) return call.reply(200, """{"error":{"Subject":"","Message":"No ticket ${call.query["ticketID"]}","MessageId":-1}}""")
        val from = LocalDateTime.parse(call.query["date"] + call.query["time"], DateTimeFormatter.ofPattern("yyyyMMddHHmm")).atZone(ZONE)
        val minutes = ticket["validMinutes"]?.let { (it as JsonPrimitive).content.toLongOrNull() } ?: 0L
        call.reply(200, buildJsonObject {
            put("ticket", JsonObject(ticket + mapOf(
                "validFrom" to JsonPrimitive(from.toOffsetDateTime().toString()),
                "validTo" to JsonPrimitive(if (minutes > 0) from.plusMinutes(minutes).toOffsetDateTime().toString() else ticket.string("validTo")),
            )))
        }.toString())
    }

    private companion object {
        /** The time zone the EFA's dates and times are in (TicketManagerFactory gives the client the same). */
        val ZONE: ZoneId = ZoneId.of("Europe/Berlin")
    }
}
