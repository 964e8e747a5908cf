/*
 * Pairs a flat list of products with a category tree, and the property categoryTree is read and
 * written under the key categories.
 */
package product.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "de.rendavia.mobileservice.product.dto.ProductResponseDto")
data class ProductResponseDto(
    @SerialName(value = "products")
    val products: List<ProductDto>,
    @SerialName(value = "categories")
    val categoryTree: List<TreeNodeDto>
)
