/*
 * Serializable receipt request whose fields are all optional; snake_case property names serve
 * directly as the serialized keys.
 */
package de.rendavia.mobileservice.receipt.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptRequestDto(
    val tickets: List<ReceiptTicketDto>? = null,
    val delivery_method: String? = null,
    val order_number: List<String>? = null,
    val email: String? = null
)
