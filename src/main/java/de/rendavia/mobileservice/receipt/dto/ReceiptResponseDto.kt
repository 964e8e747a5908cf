/*
 * Serializable wrapper that holds a list of ReceiptDto items under the receipt key.
 */
package de.rendavia.mobileservice.receipt.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptResponseDto(
    val receipt: List<ReceiptDto>
)
