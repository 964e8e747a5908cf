/*
 * Restores a product from a TicketAction. It loads the product for the identifier of the action's
 * cart item, then gives that cart item the correlation id and reprices it.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.ticket.action.TicketAction
import resource.DataResult

class SetProductByTicketActionCoroutine(
        val viewModel: ProductViewModel,
        val ticketAction: TicketAction) {

    suspend operator fun invoke() {
        viewModel.incrementLoadCounter()
        try {
            // When there is no cart product, the method returns without posting any event, but
            // finally still lowers the load counter.
            val suspendPrice = ticketAction.cartProduct ?: return
            viewModel.loadProductByIdentifier(suspendPrice.productIdentifier)
            ticketAction.cartProduct?.also {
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
