/*
 * Wraps the receipt list, and because it has no default, decoding fails when the receipt key is
 * missing.
 */
package receipt.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.receipt.dto.ReceiptResponseDto")
internal data class ReceiptResponseDto(
    val receipt: List<ReceiptDto>,
)
