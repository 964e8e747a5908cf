/*
 * Serializable pair of id and type strings, both required when decoding.
 */
package product.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.product.dto.CategoryIdentifierDto")
data class CategoryIdentifierDto(
    val id: String,
    val type: String
)
