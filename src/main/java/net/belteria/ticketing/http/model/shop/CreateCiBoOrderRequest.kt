/*
 * Pairs a serializable request payload with its reply model, mapping PascalCase JSON keys to
 * Kotlin properties.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class CreateCiBoOrderRequest {

    /**
     * Every field defaults to null, so a Payload can be built with only the keys a call needs;
     * payPalRequestId is a var so it can be set after construction.
     */
    @Serializable
    data class Payload(
        @SerialName("IsCancel") val isCancel: Boolean? = null,
        @SerialName("PayId") val payID: String? = null,
        @SerialName("SubjectId") val subjectId: String? = null,
        @SerialName("OrderId") val orderId: String? = null,
        @SerialName("Client") val client: String? = null,
        @SerialName("PayPalRequestId") var payPalRequestId: String? = null,
    )

    /**
     * orderId falls back to 0 when absent, while error has no default, unlike the other fields.
     */
    @Serializable
    data class Response(
        @SerialName("OrderId") val orderId: Long = 0,
        @SerialName("RedirectUrl") val redirectUrl: String? = null,
        @SerialName("Error") override val error: ResponseError?
    ) : IResponse
}
