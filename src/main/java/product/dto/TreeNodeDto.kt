/*
 * Models a category tree as a sealed hierarchy, where category nodes hold nested items of either
 * kind and product nodes refer to one product by its identifier. The base type is encoded and
 * decoded through a custom serializer, while each subclass keeps a fixed serial name.
 */
package product.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializers.TreeNodeSerializer

@Serializable(with = TreeNodeSerializer::class)
sealed class TreeNodeDto {

    /**
     * items is a var, so a category's child list can be replaced after construction, and
     * resourceIdentifier defaults to null when absent.
     */
    @Serializable
    @SerialName(value = "de.rendavia.mobileservice.product.dto.TreeNodeDto.CategoryTreeNodeDto")
    data class CategoryTreeNodeDto(
        val type: String,
        @SerialName(value = "category_identifier")
        val categoryIdentifier: CategoryIdentifierDto,
        @SerialName(value = "category_name")
        val categoryName: String,
        @SerialName(value = "category_description")
        val categoryDescription: String,
        @SerialName(value = "items")
        var items: List<TreeNodeDto>,
        @SerialName(value = "resource_identifier")
        val resourceIdentifier: CategoryResourceIdentifierDto? = null,
    ) : TreeNodeDto()

    @Serializable
    @SerialName(value = "de.rendavia.mobileservice.product.dto.TreeNodeDto.ProductTreeNodeDto")
    data class ProductTreeNodeDto(
        @SerialName(value = "product_identifier")
        val productIdentifier: ProductIdentifierDto,
    ) : TreeNodeDto()
}
