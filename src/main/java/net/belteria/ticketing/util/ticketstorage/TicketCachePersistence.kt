package net.belteria.ticketing.util.ticketstorage

import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.http.model.shop.ListOrdersV2Request

/**
 * Order lists of this run, kept in memory by query; it has nothing of its own to load.
 */
internal class TicketCachePersistence : ITicketPersistence {
    /**
     * Keyed by payload.key, so payloads with equal keys share one entry, and a later setOrders
     * replaces it.
     */
    private val orders = mutableMapOf<String, List<OrderResult>>()

    override fun clear() {
        orders.clear()
    }

    /**
     * Nothing to load: entries come only from setOrders.
     */
    override suspend fun fill(shopBackend: ShopBackend, accessToken: String) {
    }

    /**
     * Accepts every query, since any key can be held.
     */
    override fun supportsPayload(payload: ListOrdersV2Request.Payload): Boolean = true

    override suspend fun getOrders(payload: ListOrdersV2Request.Payload): List<OrderResult>? = orders[payload.key]

    override suspend fun setOrders(orders: List<OrderResult>, payload: ListOrdersV2Request.Payload) {
        this.orders[payload.key] = orders
    }
}
