/*
 * Serializable request body that carries one id string for the remove call.
 */
package de.rendavia.mobileservice.payment.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentRemoveRequestDto(
    val id: String
)
