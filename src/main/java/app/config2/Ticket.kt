/*
 * Holds one ticket as a kotlinx.serialization data class: its price and tax, the leg range it
 * covers and its validity terms, with both validity bounds read and written through
 * Iso8601DateTimeSerializer.
 */
package app.config2

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so any may be missing from serialized input; missing legs and counts
 * become -1, missing prices and tax 0f, and missing text or dates null.
 */
@Serializable
data class Ticket constructor(
    val id: String? = null,
    val name: String? = null,
    val comment: String? = null,
    val currency: String? = null,
    val priceLevel: String? = null,
    val priceBrutto: Float = 0f,
    val priceNetto: Float = 0f,
    val taxPercent: Float = 0f,
    val fromLeg: Int = -1,
    val toLeg: Int = -1,
    val net: String? = null,
    val person: String? = null,
    val travellerClass: String? = null,
    val timeValidity: String? = null,
    val validMinutes: Int = -1,
    val isShortHaul: String? = null,
    val returnsAllowed: String? = null,
    val validForOneOperatorOnly: String? = null,
    val numberOfChanges: Int = -1,
    val nameValidityArea: String? = null,
    @Serializable(with = Iso8601DateTimeSerializer::class)val validFrom: Length? = null,
    @Serializable(with = Iso8601DateTimeSerializer::class)val validTo: Length? = null
) {
    // Only a short summary of the ticket is printed.
    override fun toString(): String = "Ticket(id=$id, name=$name, priceBrutto=$priceBrutto)"
}
