/*
 * Both fields default to null, so either JSON key may be absent.
 */
package receipt.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.receipt.dto.ReceiptTicketDto")
data class ReceiptTicketDto(
    val purchase_id: String? = null,
    val customer_code: String? = null,
)
