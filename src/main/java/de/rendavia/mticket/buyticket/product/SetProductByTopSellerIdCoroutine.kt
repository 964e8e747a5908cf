/*
 * Looks up a top seller by id and loads its product by identifier. It then reprices the cart item
 * of the top seller's ticket action, with the correlation id set, posting any throwable as
 * ThrowableEvent.
 */
package de.rendavia.mticket.buyticket.product

import resource.DataResult

class SetProductByTopSellerIdCoroutine(
        val viewModel: ProductViewModel,
        private val topSellerId: Int) {

    suspend operator fun invoke() {
        viewModel.incrementLoadCounter()
        try {
            // An unknown id returns silently: no event is posted, and only the counter is lowered.
            val topSeller = viewModel.topSellerRepository.getTopSellerById(topSellerId)
                    ?: return
            viewModel.loadProductByIdentifier(topSeller.productIdentifier)
            topSeller.ticketAction.cartProduct?.also {
                it.guid = viewModel.correlationIdMutable.value
                viewModel.updatePrice(it)
            }
        } catch (throwable: Throwable) {
            viewModel.responseMutable.value = DataResult(ProductEvent.ThrowableEvent(throwable))
        } finally {
            viewModel.decrementLoadCounter()
        }
    }
}
