/*
 * Builds a flow of category trees filled with their products. For each tree the category
 * repository emits, the identifiers of all products in it are collected. The product repository's
 * flow for those identifiers is then followed, and each product list is merged into that tree and
 * filtered by sale date. A newer tree cancels the product subscription of the older one.
 */
package de.rendavia.mticket.buyticket.productlist

import de.rendavia.mticket.buyticket.category.CategoryRepository
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.common.NetworkTimeUtils
import de.rendavia.mticket.model.product.category_tree.CategoryTreeHelper
import de.rendavia.mticket.model.product.category_tree.TreeNode
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest

class FillCategoryTreeWithProductsUseCaseImpl @Inject constructor(
    categoryRepository: CategoryRepository,
    private val productRepository: ProductRepository,
    private val networkTimeUtils: NetworkTimeUtils,
) : FillCategoryTreeWithProductsUseCase {

    // Whenever the category tree changes, the products of the latest tree are loaded and filled in.
    private val filledCategoryTree: Flow<ArrayList<TreeNode>> =
        categoryRepository.getCategoryList().transformLatest { categoryTree ->
            val allProductIds = CategoryTreeHelper.getAllProductIdentifiersFromTree(categoryTree)

            emitAll(
                productRepository.getProductListByIdentifierListAsFlow(allProductIds)
                    .mapLatest { products ->
                        val updatedTree = CategoryTreeHelper.updateCategoryTree(categoryTree, products)
                        // Network time is read on each product emission, so the sale-date filter
                        // is reapplied only when products change.
                        return@mapLatest ArrayList(CategoryTreeHelper.filterProductsBySaleDate(updatedTree, networkTimeUtils.getCurrentCalendar().timeInMillis))
                    }
            )
        }

    override fun getFilledCategoryTree(): Flow<ArrayList<TreeNode>> {
        return filledCategoryTree
    }

}
