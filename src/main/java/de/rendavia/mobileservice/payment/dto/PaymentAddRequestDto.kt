package de.rendavia.mobileservice.payment.dto

import kotlinx.serialization.Serializable

/**
 * Request body for adding a payment. [id] is the ID of the payment that is used for the transaction.
 */
@Serializable 
data class PaymentAddRequestDto(
    val id: String,
    val payment_method: Map<String, String>?
)
