/*
 * Merges the category tree with product data. For each tree the category source emits, it looks up
 * products for every product id found in the tree, attaches them, and emits only the nodes valid
 * at the clock's current time. flatMapLatest drops the product subscription of an older tree, and
 * mapLatest cancels a pass when newer product data arrives.
 */
package app.buyticket.productlist

import app.sync2.ManifestSource
import catalog.CatalogNode
import catalog.CatalogNodes
import de.rendavia.mticket.buyticket.product.ProductData
import de.rendavia.mticket.common.Clock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest

internal class FillCategoryTreeWithProductsUseCaseImpl(
    categoryRepository: ManifestSource,
    private val productRepository: ProductData,
    private val networkTimeUtils: Clock
) : FillCategoryTreeWithProductsUseCase {
    override val categoryTree: Flow<List<CatalogNode>> = categoryRepository
        .loadProducts()
        .flatMapLatest { categoryTree ->
            val productIds = CatalogNodes.collectProductIds(categoryTree)
            val products = productRepository.productsFor(productIds)

            products.mapLatest { productIdToInfoMap ->
                CatalogNodes.attachProducts(categoryTree, productIdToInfoMap)

                // The clock is read again on every product emission, so the validity cut-off is
                // the time of the latest product update, not the time the tree was loaded.
                CatalogNodes.filterValidAt(networkTimeUtils.calendar.timeInMillis, categoryTree).toMutableList()
            }
        }
}
