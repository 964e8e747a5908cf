/*
 * Decoded list of payment methods; decoding fails without methods.
 */
package de.rendavia.mobileservice.payment.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentListResponseDto(
    val methods: List<PaymentDto>
)
