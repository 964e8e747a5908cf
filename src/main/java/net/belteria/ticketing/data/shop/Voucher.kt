/*
 * Holds a shop voucher's fields under capitalized JSON keys and converts it to and from JSON text
 * through the shared jsonTicketingParser.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.jsonTicketingParser

/**
 * Every field has a default, so a key missing from the JSON takes zero, empty text or null, while
 * redeemed becomes true.
 */
@Serializable
data class Voucher
(
    @SerialName("TotalPrice")
    val totalPrice: Double? = 0.0,
    @SerialName("UsedPrice")
    val usedPrice: Double? = 0.0,
    @SerialName("Redeemed")
    val redeemed: Boolean = true,
    @SerialName("VatRate")
    val vatRate: Double? = 0.0,
    @SerialName("DiscountRate")
    val discountRate: Double? = 0.0,
    @SerialName("ValidFrom")
    val validFrom: String? = "",
    @SerialName("ValidUntil")
    val validUntil: String? = "",
    @SerialName("Usage")
    val usage: Int? = 0,
    @SerialName("ClientId")
    val clientId: String? = "",
    @SerialName("VoucherType")
    val voucherType: Int? = 0,
    @SerialName("VoucherNumber")
    val voucherNumber: String? = null,
    @SerialName("RedeemedBy")
    val redeemedBy: String? = null,

    ) {

    fun toJson():String {
        return jsonTicketingParser.encodeToString(Voucher.serializer(),this)
    }
    //region companion
    companion object{
        fun fromJson(json:String):Voucher? {
            // Any decoding failure, such as malformed JSON, is caught and returned as null instead
            // of thrown.
            return runCatching {jsonTicketingParser.decodeFromString(serializer(),json)}.getOrNull()
        }
    }
    //endregion companion

}
