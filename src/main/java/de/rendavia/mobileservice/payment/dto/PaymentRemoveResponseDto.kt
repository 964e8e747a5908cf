/*
 * Serializable response for the remove call: an optional method that defaults to null when absent,
 * plus a required methods list.
 */
package de.rendavia.mobileservice.payment.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentRemoveResponseDto(
    val method: PaymentDto? = null,
    val methods: List<PaymentDto>
)
