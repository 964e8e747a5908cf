package app.ticket3

import app.backend2.ResponseError
import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.shop.Voucher

/**
 * No field has a default value, and Error is decoded here but is never carried into the Voucher.
 */
@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.VoucherStatusRequest.Response")
data class VoucherStatusResponse(
    @SerialName("TotalPrice") val totalPrice: Double,
    @SerialName("UsedPrice") val usedPrice: Double,
    @SerialName("Redeemed") val redeemed: Boolean,
    @SerialName("VatRate") val vatRate: Double,
    @SerialName("DiscountRate") val discountRate: Double,
    @Serializable(Iso8601DateTimeSerializer::class) @SerialName("ValidFrom") val validFrom: Length,
    @Serializable(Iso8601DateTimeSerializer::class) @SerialName("ValidUntil") val validUntil: Length,
    @SerialName("Usage") val usage: Int,
    @SerialName("ClientId") val clientId: String?,
    @SerialName("VoucherType") val voucherType: Int,
    @SerialName("VoucherNumber") val voucherNumber: String?,
    @SerialName("RedeemedBy") val redeemedBy: String?,
    @SerialName("Error") val error: ResponseError?,
) {
    /**
     * Maps usedPrice to alreadyPaidAmount, redeemed to isCompleted and usage to amountUsages,
     * while voucherNumber and redeemedBy pass through unchanged and may stay null.
     */
    fun toDomain() = Voucher(
        totalPrice = totalPrice,
        alreadyPaidAmount = usedPrice,
        isCompleted = redeemed,
        vatRate = vatRate,
        discountRate = discountRate,
        validFrom = validFrom,
        validUntil = validUntil,
        amountUsages = usage,
        clientId = clientId ?: "",
        voucherType = Voucher.VoucherType.entries.getOrElse(index = voucherType) {
            // voucherType is read as an index into the enum's declaration order, so any value
            // outside that range, such as -1, falls back to Unknown.
            Voucher.VoucherType.Unknown
        },
        voucherNumber = voucherNumber,
        redeemedBy = redeemedBy,
    )
}
