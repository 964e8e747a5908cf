/*
 * Serializable request holding an id and optional payment method attributes as string pairs.
 */
package payment.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentAddRequestDto(
    val id: String,

    val payment_method: Map<String, String>?

)
