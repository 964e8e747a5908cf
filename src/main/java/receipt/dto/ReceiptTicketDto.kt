package receipt.dto

import sc.SerialName
import sc.Serializable

/**
 * Both fields default to null, so a response missing either key still decodes.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.receipt.dto.ReceiptTicketDto")
internal data class ReceiptTicketDto(
    val purchase_id: String? = null,
    val customer_code: String? = null,
)
