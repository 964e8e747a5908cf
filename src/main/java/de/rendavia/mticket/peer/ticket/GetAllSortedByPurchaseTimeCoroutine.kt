/*
 * Loads the latest tickets, sorts them newest first by purchase time, collects their product
 * identifiers and asks the product repository to resolve them. The results go to a
 * TicketListFilter built from the sorted list. The repository read runs in the caller's context,
 * while sorting and the product lookup run on the main dispatcher.
 */
package de.rendavia.mticket.peer.ticket

import android.content.Context
import category.TreeNode
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl
import de.rendavia.mticket.model.product.TicketIdentifier
import de.rendavia.mticket.model.ticket.Ticket2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TicketMetaRepositoryWrapperImpl.getAllSortedByPurchaseTime(
    productRepository: ProductRepositoryWrapperImpl,
    uiContext: Context,
    ticketStore: TicketProductsMapper,
    products: List<TreeNode>
) {
    // The wrapper's repository must be a TicketMetaRepositoryImpl, or this cast throws.
    val latest = (getTicketMetaRepository() as TicketMetaRepositoryImpl).getLatest()
    getDispatchers()
    withContext(Dispatchers.Main) {
        val list = ArrayList<Ticket2>(latest)
        list.sortWith(Ticket2.COMPARE_BY_PURCHASE_TIME_DESC)
        val identifiers =
            ArrayList<TicketIdentifier>()
        list.forEach { entity: Ticket2 ->
            val product: TicketIdentifier? = entity.getProduct()
            // Tickets without a product are skipped, so the identifier list can be shorter than
            // the ticket list.
            if (product != null) {
                identifiers.add(product)
            }
        }


        val productListener =
            TicketListFilter(uiContext, list, ticketStore, products)


        productRepository.getProductsByIdentifiers(identifiers, productListener)
    }
}
