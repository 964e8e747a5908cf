package de.rendavia.mobileservice.payment.dto

import kotlinx.serialization.Serializable

/**
 * Response after a default payment is set
 *
 * @property method
 *  The payment that was set as default.
 * @property methods
 *  The list of the updated payments.
 */
@Serializable
data class PaymentSetDefaultResponseDto(
    val method: PaymentDto? = null,
    val methods: List<PaymentDto>?
)
