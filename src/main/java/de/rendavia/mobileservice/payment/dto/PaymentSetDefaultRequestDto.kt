/*
 * Serializable request body that carries one id string for the set-default call.
 */
package de.rendavia.mobileservice.payment.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentSetDefaultRequestDto(
    val id: String
)
