package receipt.dto

import sc.SerialName
import sc.Serializable

/**
 * The serial name is fixed, so renaming or moving the class does not change the encoded type name.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.receipt.dto.ReceiptResponseDto")
internal data class ReceiptResponseDto(
    val receipt: List<ReceiptDto>,
)
