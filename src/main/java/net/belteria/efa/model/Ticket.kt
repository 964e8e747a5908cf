/*
 * Holds one ticket offer as a serializable value record with prices, tax, leg range, validity and
 * restriction fields; every field has a default, so fields missing from the input come out as
 * null, 0.0f or -1.
 */
package net.belteria.efa.model

import kotlinx.serialization.Serializable

@Serializable
data class Ticket(
    val id: String? = null,
    val name: String? = null,
    val comment: String? = null,
    val currency: String? = null,
    val priceLevel: String? = null,
    val priceBrutto: Float = 0.0f,
    val priceNetto: Float = 0.0f,
    val taxPercent: Float = 0.0f,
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
    val nameValidityArea: String? = null
) {
    /**
     * Shows only id, name and priceBrutto, instead of the data class default that lists every
     * field.
     */
    override fun toString(): String =
        "Ticket(id=$id, name=$name, priceBrutto=$priceBrutto)"
}
