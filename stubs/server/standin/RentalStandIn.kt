// Stand-in, not a real backend: the rental service (bikes and scooters) of RentalPlugin, for the host example and
// tests. Providers, vehicles, tariffs and the user's registrations come from stubs/server/data/rental; uid cards,
// reservations and rentals are kept in memory.
package standin

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlin.math.round

/**
 * Mounted at the rental base URL: `Rental/RentalProviders` for anyone; the other `Rental/…` calls for the
 * bearer of a token, 401 without one. States are this stand-in's own numbers, which the client passes on.
 */
class RentalStandIn(private val server: StandInServer) : Backend {
    private val registered by lazy { Json.parseToJsonElement(server.data("rental/registrations.json")).jsonArray.map { it.jsonPrimitive.content }.toMutableSet() }
    private val uidCards = mutableMapOf<String, String>()
    private val reservations = mutableListOf<JsonObject>()
    private val bookings = mutableListOf<JsonObject>()

    override fun serve(call: Call) = synchronized(this) {
        if (call.path == "/Rental/RentalProviders") return call.reply(200, server.data("rental/providers.json"))
        if (call.header("Authorization")?.startsWith("Bearer ") != true) return call.reply(401)
        val body = if (call.method == "POST") Json.parseToJsonElement(call.body.ifEmpty { "{}" }).jsonObject else JsonObject(emptyMap())
        val providerId = body.string("rentalProviderId")
        when (call.path) {
            "/Rental/UserRentalProviders" -> call.reply(200, JsonArray(providers().filter { it.string("rentalProviderId") in registered }).toString())
            "/Rental/Register" -> reply(call, "registered" to JsonPrimitive(registered.add(providerId)))
            "/Rental/UnRegister" -> reply(call, "unregistered" to JsonPrimitive(registered.remove(providerId)))
            "/Rental/UpdateUidCard" -> {
                uidCards[providerId] = body.string("uidNumber")
                reply(call, "uidCard" to buildJsonObject { put("id", body.string("uidNumber")) })
            }
            "/Rental/Reservation" -> {
                val vehicle = body.string("vehicleId").takeIf { it.isNotEmpty() }?.let(::vehicle)
                val place = vehicle?.get("place")?.jsonObject
                    ?: vehicles().map { it["place"]!!.jsonObject }.firstOrNull { it.string("id") == body.string("placeId") }
                    ?: return error(call, "No vehicle or place to reserve", 404)
                val reservation = buildJsonObject {
                    put("id", reservations.size + 1)
                    put("placeId", place.string("id"))
                    put("placeName", place.string("name"))
                    put("vehicleId", vehicle?.string("id"))
                    put("vehicleCount", body.int("vehicleCount").coerceAtLeast(1))
                    put("rentalProvider", provider(providerId) ?: return error(call, "No provider $providerId", 404))
                    put("reservationType", if (vehicle != null) RESERVED_VEHICLE else RESERVED_PLACE)
                    put("reservationState", ACTIVE)
                    put("startsOn", body.string("start"))
                    put("expiresOn", body.string("end"))
                }
                reservations += reservation
                reply(call, "reservation" to reservation)
            }
            "/Rental/DetailedReservation" -> reservations.firstOrNull { it.string("id") == body.string("reservationId") }
                ?.let { reply(call, "reservation" to it) } ?: error(call, "No reservation ${body.string("reservationId")}", 404)
            "/Rental/ActiveReservations" -> reply(call, "reservations" to JsonArray(reservations.filter { it.int("reservationState") == ACTIVE }))
            "/Rental/Rent" -> rent(call, body)
            "/Rental/EndRent" -> endRent(call, body)
            "/Rental/ActiveRentals" -> reply(call, "bookings" to JsonArray(bookings.filter { it.int("rentalState") == RENTED }))
            else -> call.reply(404)
        }
    }

    /** Rents the vehicle asked for, or the one of the reservation, which is then used up. */
    private fun rent(call: Call, body: JsonObject) {
        val reservation = reservations.firstOrNull { it.string("id") == body.string("reservationId") && it.int("reservationState") == ACTIVE }
        val vehicle = vehicle(body.string("vehicleId").ifEmpty { reservation?.string("vehicleId").orEmpty() })
            ?: return error(call, "No vehicle ${body.string("vehicleId")}", 404)
        if (bookings.any { it.int("rentalState") == RENTED && it["vehicle"]!!.jsonObject.string("id") == vehicle.string("id") }) {
            return error(call, "Vehicle ${vehicle.string("id")} is rented", 409)
        }
        reservation?.let { reservations[reservations.indexOf(it)] = JsonObject(it + ("reservationState" to JsonPrimitive(USED))) }
        val id = bookings.size + 1
        val booking = buildJsonObject {
            put("id", id)
            put("externalRentalId", "${vehicle.string("rentalProviderId")}-$id")
            put("externalRentalCode", vehicle.string("lockCode"))
            put("rentalProvider", provider(vehicle.string("rentalProviderId")) ?: JsonNull)
            put("rentalState", RENTED)
            put("origin", body["location"]?.takeIf { it != JsonNull } ?: vehicle["place"]!!)
            put("startingTime", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())
            put("vehicle", JsonObject(vehicle.filterKeys { it in VEHICLE_KEYS }))
        }
        bookings += booking
        reply(call, "booking" to booking)
    }

    /** Ends the rental: the costs are the provider's unlock fee and price per started minute (rental/tariffs.json). */
    private fun endRent(call: Call, body: JsonObject) {
        val booking = bookings.firstOrNull { it.string("id") == body.string("rentalOrderId") && it.int("rentalState") == RENTED }
            ?: return error(call, "No active rental ${body.string("rentalOrderId")}", 404)
        val end = Instant.now().truncatedTo(ChronoUnit.SECONDS)
        val minutes = (Duration.between(Instant.parse(booking.string("startingTime")), end).seconds + 59) / 60
        val tariff = Json.parseToJsonElement(server.data("rental/tariffs.json")).jsonObject[booking["rentalProvider"]!!.jsonObject.string("rentalProviderId")]!!.jsonObject
        val gross = cents(tariff.double("unlockFee") + minutes.coerceAtLeast(1) * tariff.double("pricePerMinute"))
        val net = cents(gross / (1 + tariff.int("vatRate") / 100.0))
        val ended = JsonObject(booking + mapOf(
            "rentalState" to JsonPrimitive(ENDED),
            "destination" to (body["userEndLocation"]?.takeIf { it != JsonNull } ?: booking["origin"]!!),
            "endingTime" to JsonPrimitive(end.toString()),
            "costs" to buildJsonObject {
                put("currency", tariff.string("currency"))
                put("netPrice", net)
                put("vatRate", tariff.int("vatRate"))
                put("grossPrice", gross)
                put("vat", cents(gross - net))
            },
        ))
        bookings[bookings.indexOf(booking)] = ended
        reply(call, "booking" to ended)
    }

    private fun providers() = Json.parseToJsonElement(server.data("rental/providers.json")).jsonArray.map { it.jsonObject }

    private fun provider(id: String) = providers().firstOrNull { it.string("rentalProviderId") == id }

    private fun vehicles() = Json.parseToJsonElement(server.data("rental/vehicles.json")).jsonArray.map { it.jsonObject }

    private fun vehicle(id: String) = vehicles().firstOrNull { it.string("id") == id }

    private fun reply(call: Call, field: Pair<String, JsonElement>) = call.reply(200, JsonObject(mapOf(field)).toString())

    private fun error(call: Call, message: String, id: Int) = call.reply(200, buildJsonObject {
        put("error", buildJsonObject {
            put("subject", "Rental")
            put("message", message)
            put("messageId", id)
        })
    }.toString())

    private fun cents(value: Double) = round(value * 100) / 100

    private companion object {
        const val RESERVED_VEHICLE = 1
        const val RESERVED_PLACE = 2
        const val ACTIVE = 1
        const val USED = 2
        const val RENTED = 1
        const val ENDED = 2
        val VEHICLE_KEYS = setOf("id", "operatingAreaId", "operatingAreaName", "vehicleType")
    }
}
