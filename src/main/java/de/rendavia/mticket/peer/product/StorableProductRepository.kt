/*
 * Contract for reading storable products, their category tree and the season ticket response.
 * Every call suspends, and lookups may yield null where no product matches.
 */
package de.rendavia.mticket.peer.product

import de.rendavia.mobileservice.product.dto.ProductResponseDto
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.product.category_tree.TreeNode

interface StorableProductRepository {
    suspend fun getSeasonTicketFromStorableProducts(): ProductResponseDto?

    suspend fun getCategoryTree(): List<TreeNode>

    suspend fun getProducts(identifiers: List<ProductIdentifier>): List<BaseProduct?>

    suspend fun getProduct(identifier: ProductIdentifier): BaseProduct?

    suspend fun getProducts(): List<BaseProduct>
}
