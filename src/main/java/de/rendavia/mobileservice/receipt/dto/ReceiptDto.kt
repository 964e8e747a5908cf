/*
 * Serializable receipt payload; every field defaults to null, so input lacking any key still
 * decodes.
 */
package de.rendavia.mobileservice.receipt.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptDto(
    val message: String? = null,
    val url: String? = null,
    val ordering: String? = null,
    val order_products: List<String>? = null
)
