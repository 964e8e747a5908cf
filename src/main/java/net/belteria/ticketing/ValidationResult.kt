/*
 * Pairs a product with whether it may be bought, converted to and from JSON through
 * jsonTicketingParserEncodingDefaults. fromJson returns null when decoding fails in any way.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

@Serializable
data class ValidationResult(
    val product: Product,
    val isPurchasable: Boolean
) {

    fun toJson(): String = jsonTicketingParserEncodingDefaults.encodeToString(this)

    companion object {
        fun fromJson(json: String): ValidationResult? {
            return try {
                jsonTicketingParserEncodingDefaults.decodeFromString(json)
            } catch (e: Throwable) {
                null
            }
        }
    }
}
