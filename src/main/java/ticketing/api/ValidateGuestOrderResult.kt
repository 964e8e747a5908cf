/*
 * Serializable result of guest-order validation: the order id with separate owner and payer.
 */
package ticketing.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.api.ValidateGuestOrderResult")
data class ValidateGuestOrderResult(
    val orderId: String,
    val owner: Payer,
    val payer: Payer
) {
    companion object
}
