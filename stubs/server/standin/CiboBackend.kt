// Stand-in, not a real backend: the CiBo check-in server behind CiboFlutterPlugin (app.http.AttributeListService).
// Each call of the client is a POST to /<call>; order windows, attribute lists, tickets, nearby stops and the
// tariff (prices by origin and destination) come from stubs/server/data/cibo, the check-in (with its time), its
// confirmation and check-out are kept in memory.
package standin

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit

class CiboBackend(private val dataDir: File = File("stubs/server/data/cibo")) : Backend {
    /** The active check-in per session token: the check-in request and the trip id given to it. */
    private val checkIns = mutableMapOf<String, Pair<JsonObject, String>>()
    private val confirmed = mutableSetOf<String>()
    private var nextTrip = 1

    private fun data(name: String) = Json.parseToJsonElement(File(dataDir, name).readText())

    override fun serve(call: Call) {
        val token = call.header("Authorization")?.removePrefix("Bearer ")
        val body = call.body.ifEmpty { "{}" }.let { Json.parseToJsonElement(it) }
        if (call.path != "/notifications" && call.path != "/confirmCheckIn" && token.isNullOrEmpty()) {
            return error(call, 401, -1, "No session")
        }
        when (call.path) {
            "/tickets" -> {
                // The newest order windows, at most MaxAmount of them, that started within the last MaxDays days.
                val since = LocalDate.now().minusDays(body.jsonObject["MaxDays"]!!.jsonPrimitive.long)
                val windows = data("orderWindows.json").jsonObject["OrderWindows"]!!.jsonArray.map { it.jsonObject }
                    .filter { !LocalDate.parse(it.string("Start")).isBefore(since) }.sortedByDescending { it.string("Start") }
                    .take(body.jsonObject["MaxAmount"]!!.jsonPrimitive.int)
                call.reply(200, buildJsonObject { put("OrderWindows", JsonArray(windows)) }.toString())
            }
            "/destinations" -> {
                val usage = body.jsonObject["Usage"]!!.jsonPrimitive.int
                val attributes = data("attributes.json").jsonArray.filter { it.jsonObject["Usage"]!!.jsonPrimitive.int == usage }
                call.reply(200, buildJsonObject { put("Attributes", JsonArray(attributes)) }.toString())
            }
            "/ticket", "/checkInRequest" -> {
                val windows = data("tickets.json").jsonObject
                val tickets = body.jsonObject["Id"]?.jsonPrimitive?.long?.let { windows[it.toString()]?.jsonArray.orEmpty() }
                    ?: windows.values.flatMap { it.jsonArray }.filter { ticket ->
                        val departure = ticket.jsonObject["Departure"]!!.jsonPrimitive.content
                        departure >= body.jsonObject["From"]!!.jsonPrimitive.content && departure <= body.jsonObject["To"]!!.jsonPrimitive.content
                    }
                call.reply(200, buildJsonObject { put("MyTickets", JsonArray(tickets)) }.toString())
            }
            "/ticketDetails", "/products" -> {
                val id = body.jsonObject["Id"]!!.jsonPrimitive.long
                val ticket = data("tickets.json").jsonObject.values.flatMap { it.jsonArray }
                    .firstOrNull { it.jsonObject["Id"]!!.jsonPrimitive.long == id } ?: return error(call, 404, -1, "No ticket $id")
                // The order window's ticket details come in the app's own form (keys in lower camel case).
                val details = if (call.path == "/products") ticket
                else JsonObject(ticket.jsonObject.mapKeys { (key, _) -> key.replaceFirstChar { it.lowercase() } })
                call.reply(200, buildJsonObject { put("Ticket", details) }.toString())
            }
            "/notifications" -> call.reply(200, data("stops.json").toString())
            "/checkIn" -> {
                if (checkIns.containsKey(token!!)) return error(call, 409, 1, "Active check-in")
                val tariff = data("tariff.json").jsonObject
                val tripId = "trip-${nextTrip++}"
                val now = Instant.now().truncatedTo(ChronoUnit.SECONDS)
                checkIns[token] = JsonObject(body.jsonObject + ("DateTime" to JsonPrimitive(now.toString()))) to tripId
                call.reply(200, buildJsonObject {
                    put("QrCode", "CIBO:$tripId")
                    put("TripId", tripId)
                    put("ValidFrom", now.toString())
                    put("ValidTo", now.plus(tariff["ValidHours"]!!.jsonPrimitive.long, ChronoUnit.HOURS).toString())
                    put("TariffScopeArea", tariff["TariffScopeArea"]!!)
                    put("TariffScope", tariff["TariffScope"]!!)
                    put("RequestId", tripId)
                }.toString())
            }
            "/confirmCheckIn" -> {
                val tripId = body.jsonObject["TripId"]?.jsonPrimitive?.content
                if (checkIns.values.none { it.second == tripId }) return error(call, 404, 7, "No active check-in")
                confirmed += tripId!!
                call.reply(200, "{}")
            }
            "/status" -> call.reply(200, buildJsonObject { put("IsActive", checkIns[token]?.second in confirmed) }.toString())
            "/sendReport" -> call.reply(200, buildJsonObject { put("ReturnCode", 0) }.toString())
            "/checkOut" -> {
                val (checkIn, tripId) = checkIns[token!!] ?: return error(call, 404, 7, "No active check-in")
                val out = body.jsonObject
                val tariff = data("tariff.json").jsonObject
                val price = tariff["Prices"]!!.jsonArray.map { it.jsonObject }
                    .firstOrNull { it["Origin"] == checkIn["StopId"] && it["Destination"] == out["StopId"] }
                    ?: return error(call, 404, -1, "No price from ${checkIn["StopName"]} to ${out["StopName"]}")
                checkIns.remove(token)
                call.reply(200, buildJsonObject {
                    put("Trip", buildJsonObject {
                        put("Legs", JsonArray(listOf(buildJsonObject {
                            put("Origin", checkIn["StopName"]!!)
                            put("OriginId", checkIn["StopId"]!!)
                            put("Destination", out["StopName"]!!)
                            put("DestinationId", out["StopId"]!!)
                            put("Departure", checkIn["DateTime"]!!)
                            put("Arrival", out["DateTime"]!!)
                        })))
                        put("Price", price["Price"]!!)
                        put("PriceCap", tariff["PriceCap"]!!)
                    })
                    put("TicketOrderId", tariff["TicketOrderId"]!!)
                    put("Timings", buildJsonObject { put("CheckOut", "1") })
                }.toString())
                confirmed -= tripId
            }
            else -> error(call, 404, -1, "Unknown call ${call.path}")
        }
    }

    private fun error(call: Call, status: Int, code: Int, message: String) = call.reply(status, buildJsonObject {
        put("Error", buildJsonObject { put("Subject", "CiBo"); put("Message", message); put("MessageId", code) })
    }.toString())
}
