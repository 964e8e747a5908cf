/*
 * Holds the JSON shapes for one voucher status exchange: Payload is encoded with PascalCase keys,
 * and Response is decoded and mapped field by field into the domain Voucher, with its error
 * reported through IResponse.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.shop.Voucher
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

/**
 * Has no members of its own and only groups the two nested types under one name.
 */
class VoucherStatusRequest {
    @Serializable
    data class Payload(
        @SerialName("VoucherNumber") val voucherNumber: String,
        @SerialName("ClientName") val clientName: String,
    )

    /**
     * Keys absent from the JSON take these defaults, so a missing Redeemed reads as true; Error
     * has no default, so the key must be present, even if its value is null.
     */
    @Serializable
    data class Response(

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

        @SerialName("Error")
        override val error: ResponseError?

    ) : IResponse {
        /**
         * Copies every field except error, passing nulls through unchanged.
         */
        fun toVoucher(): Voucher {
            return Voucher(
                totalPrice = totalPrice,
                usedPrice = usedPrice,
                redeemed = redeemed,
                vatRate = vatRate,
                discountRate = discountRate,
                validFrom = validFrom,
                validUntil = validUntil,
                usage = usage,
                clientId = clientId,
                voucherType = voucherType,
                voucherNumber = voucherNumber,
                redeemedBy = redeemedBy
            )
        }
    }
}
