/*
 * Reacts to each new product by rebuilding the activity's options menu and then rendering the
 * product in the fragment.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.product.BaseProduct
import kotlinx.coroutines.flow.FlowCollector

class ProductCollector(
    private val fragment: ProductFragment,
) : FlowCollector<BaseProduct> {

    override suspend fun emit(product: BaseProduct) {
        // The menu refresh is skipped when the fragment has no activity.
        fragment.activity?.invalidateOptionsMenu()
        fragment.showProduct(product)
    }
}
