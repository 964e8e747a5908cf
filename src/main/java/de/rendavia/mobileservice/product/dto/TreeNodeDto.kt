package de.rendavia.mobileservice.product.dto

import de.rendavia.mobileservice.core.serilization.ProductIdentifierSerializer
import de.rendavia.mobileservice.core.serilization.TreeNodeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The sealed type uses TreeNodeSerializer rather than a generated polymorphic serializer, so that
 * serializer decides which subclass a JSON node becomes.
 */
@Serializable(with = TreeNodeSerializer::class)
sealed class TreeNodeDto {
    /**
     * Category nodes nest further TreeNodeDto entries in items, which is a var so the list can be
     * replaced after decoding.
     */
    @Serializable
    data class CategoryTreeNodeDto(
        val type: String,
        @SerialName("category_identifier")
        val categoryIdentifier: CategoryIdentifierDto,
        @SerialName("category_name")
        val categoryName: String,
        @SerialName("category_description")
        val categoryDescription: String,
        var items: List<TreeNodeDto>,
        @SerialName("resource_identifier")
        val resourceIdentifier: CategoryResourceIdentifierDto? = null

    ) : TreeNodeDto()

    /**
     * A product leaf holds only its identifier, read through ProductIdentifierSerializer; it has
     * no children, unlike a category node.
     */
    @Serializable
    data class ProductTreeNodeDto(
        @SerialName("product_identifier")
        @Serializable(with = ProductIdentifierSerializer::class)
        val productIdentifier: ProductIdentifierDto,
        // "product" as the service sends it: the stored category tree keeps it for the readers
        // that tell products from categories by their type (CategoryTreeHelper.getTreeNodes)
        val type: String? = null,
    ) : TreeNodeDto()
}
