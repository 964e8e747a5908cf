/*
 * Bundles the product list and a category tree into one kotlinx-serializable response.
 */
package de.rendavia.mobileservice.product.dto

import de.rendavia.mobileservice.core.serilization.TreeNodeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each tree node is encoded by TreeNodeSerializer, and the tree's serialized key is categories.
 */
@Serializable
data class ProductResponseDto(
    val products: List<ProductDto>,
    @SerialName("categories") val categoryTree: List<@Serializable(with = TreeNodeSerializer::class) TreeNodeDto>,
)
