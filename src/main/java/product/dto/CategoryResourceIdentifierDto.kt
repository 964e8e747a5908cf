/*
 * Serializable pair of type and path strings; decoding fails if either is absent.
 */
package product.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.product.dto.CategoryResourceIdentifierDto")
data class CategoryResourceIdentifierDto(
    val type: String,
    val path: String
)
