/*
 * Defines the body sent to create shop orders and the reply read back, both mapped to capitalized
 * JSON keys.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.shop.CommonOption
import net.belteria.ticketing.data.shop.LogMessage
import net.belteria.ticketing.data.shop.Order
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class CreateOrderRequest {

    /**
     * Every field has a default, so a payload can be built or decoded with no orders, options or
     * voucher.
     */
    @Serializable
    data class Payload(
        @SerialName("Purchase") val orders: List<Order> = emptyList(),
        @SerialName("CommonOptions") val commonOptions: List<CommonOption> = emptyList(),
        @SerialName("Voucher") val voucherCode: String = ""
    )

    /**
     * Orders and redirectUrl default to null, but error and logMessage have no default and must be
     * supplied; error implements the IResponse property.
     */
    @Serializable
    data class Response(
        @SerialName("Orders") val orders: List<OrderResult>? = null,
        @SerialName("RedirectUrl") val redirectUrl: String? = null,
        @SerialName("Error") override val error: ResponseError?,
        @SerialName("LogMessage") val logMessage: LogMessage?
    ) : IResponse
}
