package de.rendavia.mticket.buyticket.category

import de.rendavia.mticket.model.product.category_tree.TreeNode
import kotlinx.coroutines.flow.Flow

/**
 * Collectors of the flow may get an empty list until a sync has stored a tree.
 */
interface CategoryRepository {

    /**
     * Emits the stored category tree, and again whenever a sync stores a new one.
     */
    fun getCategoryList(): Flow<List<TreeNode>>
}
