/*
 * Carries a serializable receipt request; each field defaults to null, and the snake_case property
 * names serve as the serialized keys.
 */
package receipt.dto

@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("de.rendavia.mobileservice.receipt.dto.ReceiptRequestDto")
data class ReceiptRequestDto(
    val tickets: List<ReceiptTicketDto>? = null,
    val delivery_method: String? = null,
    val order_number: List<String>? = null,
    val email: String? = null
)
