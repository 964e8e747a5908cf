package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.Product
import net.belteria.ticketing.jsonTicketingParserEncodingDefaults

/** Models an item which is wrapped by a shopping cart */
@Serializable
data class ShoppingCartItem(
    val id: Double,
    val quantity: Int,
    val product: Product,
    /** Marks an item as artificial; serialized under the name "isUndeletable" */
    @SerialName("isUndeletable")
    val isArtificial: Boolean = false,
) {
    /**
     * Uses the same Json instance as fromJson, so output reads back.
     */
    fun toJson(): String = jsonTicketingParserEncodingDefaults.encodeToString(serializer(), this)

    companion object {
        // Any decode failure, such as malformed JSON or a missing required field, yields null
        // instead of throwing.
        fun fromJson(json: String): ShoppingCartItem? = runCatching {
            jsonTicketingParserEncodingDefaults.decodeFromString(serializer(), json)
        }.getOrNull()
    }
}
