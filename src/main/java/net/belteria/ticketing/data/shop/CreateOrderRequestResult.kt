/*
 * Holds the outcome of creating an order (tickets, a redirect URL and an optional log message) and
 * converts it to and from JSON with the shared jsonTicketingParser.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.Serializable
import net.belteria.ticketing.jsonTicketingParser

@Serializable
data class CreateOrderRequestResult(
    val myTickets: List<MyTicket>,
    val redirectUrl: String,
    val logMessage: LogMessage?
) {
    fun toJson(): String = jsonTicketingParser.encodeToString(serializer(), this)

    companion object {
        fun fromJson(json: String): CreateOrderRequestResult? {
            return try {
                jsonTicketingParser.decodeFromString<CreateOrderRequestResult>(json)
            } catch (error: Throwable) {
                null
            }
        }
    }
}
