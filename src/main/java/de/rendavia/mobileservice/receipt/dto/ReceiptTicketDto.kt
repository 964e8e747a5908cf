/*
 * Serializable pair of optional string fields, each of which defaults to null when absent.
 */
package de.rendavia.mobileservice.receipt.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptTicketDto(
    val purchase_id: String? = null,
    val customer_code: String? = null
)
