/*
 * Carries an order id and a redirect URL, converted to and from JSON through the shared
 * jsonTicketingParser with the property names as keys.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import net.belteria.ticketing.jsonTicketingParser

@Serializable
data class CreateCiBoOrderResult(
    val orderId: String?, val redirectUrl: String?
) {

    fun toJson() = jsonTicketingParser.encodeToString(this)

    companion object {
        // Returns null instead of throwing on any decoding failure.
        fun fromJson(json: String): CreateCiBoOrderResult? = try {
            jsonTicketingParser.decodeFromString(json)
        } catch (e: Throwable) {
            null
        }
    }
}
