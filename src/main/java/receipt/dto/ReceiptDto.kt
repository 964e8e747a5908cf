/*
 * Holds a serializable receipt reply; each field defaults to null, so a payload missing any key
 * still decodes.
 */
package receipt.dto

@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("de.rendavia.mobileservice.receipt.dto.ReceiptDto")
data class ReceiptDto(
    val message: String? = null,
    val url: String? = null,
    val ordering: String? = null,
    val order_products: List<String>? = null
)
