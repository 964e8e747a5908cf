/*
 * For each emitted product, asks the host activity, if one is attached, to rebuild its options
 * menu, then renders the product in the fragment.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.product.BaseProduct
import kotlinx.coroutines.flow.FlowCollector

internal class ProductUpdateCollector<T>(
    private val productFragment: ProductFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val product = value as BaseProduct
        productFragment.activity?.invalidateOptionsMenu()
        productFragment.showProduct(product)
    }
}
