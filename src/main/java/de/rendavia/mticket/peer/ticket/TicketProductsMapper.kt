/*
 * With kind 0 it turns a ticket list into personal top-seller products and puts them into the
 * captured sink in place of its earlier contents. Each ticket adds a weight of 1/position to its
 * product, and position increases with each ticket that has product data. With any other kind it
 * builds an AssetFileSource from the captured context and the string argument.
 */
package de.rendavia.mticket.peer.ticket

import android.content.Context
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.model.product.PersonalTopSeller
import de.rendavia.mticket.model.ticket.Ticket2
import gis.tiles.AssetFileSource
import topseller.ProductSink
import java.math.BigDecimal
import java.math.RoundingMode

class TicketProductsMapper(private val kind: Int, private val captured: Any) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val tickets = p1 as List<Ticket2>
                val backendKey = BackendRegistry.requireActiveBackend().key
                val factor = BigDecimal("1")
                // Weights start at 1/2: the first counted ticket adds 0.5, the next adds
                // 0.3333333333, and so on.
                var position = 2
                val productList: MutableMap<String, PersonalTopSeller> = HashMap<String, PersonalTopSeller>()
                for (ticket in tickets) {
                    val eventInfo = ticket.eventInfo ?: continue
                    val productRaw = eventInfo.productRaw ?: continue

                    // Tickets skipped above do not raise the position, so only tickets with
                    // product data take a weight.
                    val multiplicator = BigDecimal(position)

                    // every further ticket of the same product adds 1 / position to its rating
                    val newProduct = PersonalTopSeller(ticket, backendKey, productRaw)
                    if (productList.containsKey(productRaw)) {
                        val oldProduct: PersonalTopSeller? = productList[productRaw]
                        // Example: the same product at positions 2 and 3 gets a rating of 0.5 +
                        // 0.3333333333 = 0.8333333333. If the old rating is null, the new one is
                        // null too.
                        newProduct.rating = oldProduct?.rating?.add(factor.divide(multiplicator, 10, RoundingMode.HALF_UP))
                        // The entry for the later ticket replaces the earlier one and carries the
                        // summed rating.
                        productList.remove(productRaw)
                    } else {
                        newProduct.rating = factor.divide(multiplicator, 10, RoundingMode.HALF_UP)
                    }

                    position++

                    productList[productRaw] = newProduct
                }

                val products: MutableList<PersonalTopSeller> = ArrayList<PersonalTopSeller>(productList.size)
                // The products come from a HashMap, so their order here does not follow rating or
                // ticket order.
                products.addAll(productList.values)

                val sink = captured as ProductSink
                // The sink is emptied first, so it ends up holding only this run's products.
                sink.deleteAll()
                sink.insertAll(products)
                Unit
            }
            else -> AssetFileSource(captured as Context, p1 as String)
        }
    }
}
