/*
 * Passes each non-null current product from the view model to ProductCollector.
 */
package de.rendavia.mticket.buyticket.product

import kotlinx.coroutines.flow.filterNotNull

internal suspend fun ProductFragment.collectCurrentProduct() {
    viewModel.currentProduct
        .filterNotNull()
        .collect(ProductCollector(this))
}
