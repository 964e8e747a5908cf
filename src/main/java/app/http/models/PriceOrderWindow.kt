/*
 * Holds one price order window as a serializable data class whose properties map to capitalized
 * keys such as "OWId" and "PriceLevelCap".
 */
package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When decoding, every key must be present except "PricePRReduction", which falls back to 0.0.
 * "PriceLevel" may be null.
 */
@Serializable
@SerialName("net.belteria.cibo.http.models.PriceOrderWindow")
data class PriceOrderWindow(
    @SerialName("Duration")
    val duration: Long,
    @SerialName("Trips")
    val trips: Long,
    @SerialName("Price")
    val price: Double,
    @SerialName("PriceLevel")
    val priceLevel: String?,
    @SerialName("PriceLevelCap")
    val priceLevelCap: Double,
    @SerialName("Cap")
    val cap: Double,
    @SerialName("Accumulative")
    val accumulative: Double,
    @SerialName("OWId")
    val owID: Long,
    @SerialName("OWStart")
    val owStart: String,
    @SerialName("PriceGuarantee")
    val priceGuarantee: Double,
    @SerialName("DiscountLevel")
    val discountLevel: Double,
    @SerialName("PriceReduction")
    val priceReduction: Double,
    @SerialName("PricePRReduction")
    val pricePRReduction: Double = 0.0
)
