package net.belteria.ticketing.util.ticketstorage

import net.belteria.common.logger.Logging
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.http.model.shop.ListOrdersV2Request
import net.belteria.ticketing.http.model.shop.TicketFilter
import net.belteria.ticketing.http.model.shop.TimeFilter

/**
 * One logger, tagged "TicketStorage", shared by every store in this package.
 */
internal val logger = Logging.logger("TicketStorage")

/**
 * The order list query whose result the file store keeps: every kind of ticket that is valid now.
 */
internal val activeTicketsPayload = ListOrdersV2Request.Payload(
    timeFilterMask = TimeFilter.Active.value,
    ticketFilterMask = TicketFilter.all.sumOf { it.value }
)

/**
 * A store of the order lists that [TicketStorage] answers from before asking the backend.
 */
internal interface ITicketPersistence {
    // After this, getOrders answers null for each query until orders are set or filled again.
    fun clear()

    /** Loads the orders this store keeps from the backend. */
    suspend fun fill(shopBackend: ShopBackend, accessToken: String)

    /** Whether this store can answer the query at all. */
    fun supportsPayload(payload: ListOrdersV2Request.Payload): Boolean

    /** The stored orders for the query, or null when nothing is stored for it. */
    suspend fun getOrders(payload: ListOrdersV2Request.Payload): List<OrderResult>?

    suspend fun setOrders(orders: List<OrderResult>, payload: ListOrdersV2Request.Payload)
}
