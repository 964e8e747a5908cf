/*
 * Contract for a stream of category trees whose nodes carry their products.
 */
package de.rendavia.mticket.buyticket.productlist

import de.rendavia.mticket.model.product.category_tree.TreeNode
import kotlinx.coroutines.flow.Flow

interface FillCategoryTreeWithProductsUseCase {

    fun getFilledCategoryTree(): Flow<List<TreeNode>>
}
