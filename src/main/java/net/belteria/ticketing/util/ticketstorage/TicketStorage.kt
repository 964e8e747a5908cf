/*
 * Serves stored ticket orders, reading the file store first and the cache second, with one mutex
 * guarding both. getTickets returns stored orders at once and refreshes the file store in the
 * background. When nothing is stored and the file store supports the payload, it fills the file
 * store from the backend first and then reads again. Separate stores hold activation-pending
 * orders and guest orders, and mergePendingActivationTickets lays pending ticket details over
 * fetched orders.
 */
package net.belteria.ticketing.util.ticketstorage

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.http.model.shop.ListOrdersV2Request

object TicketStorage {
    /**
     * Held by getOrders and setTickets, so reads and writes of the cache and file stores do not
     * interleave.
     */
    private val mutex = Mutex()

    private val cache = TicketCachePersistence()
    internal val file = TicketFilePersistence()
    private val activationPending = ActivationPendingPersistence()
    internal val guestOrders = GuestOrderPersistence()

    /**
     * The activation-pending and guest-order stores are left untouched.
     */
    fun clear() {
        cache.clear()
        file.clear()
    }

    private suspend fun getOrders(payload: ListOrdersV2Request.Payload): List<OrderResult>? {
        mutex.withLock {
            // The cache is consulted only when the file store returns null for this payload.
            return file.getOrders(payload) ?: cache.getOrders(payload)
        }
    }

    fun mergePendingActivationTickets(orders: List<OrderResult>): List<OrderResult> {
        // With no pending orders, the input list is returned unchanged.
        val pendingOrders = getActivationPendingTickets() ?: return orders
        return orders.map { order ->
            mergePendingOrderResult(order, pendingOrders.find { it.id == order.id })
        }
    }

    /**
     * Example: a ticket with details A and B, and a pending detail B' with B's id, yields details
     * A and B'.
     */
    private fun mergePendingOrderResult(order: OrderResult, pendingOrder: OrderResult?): OrderResult {
        if (pendingOrder == null) return order
        val updatedTickets = order.tickets.toMutableList()
        for (i in updatedTickets.indices) {
            val ticket = updatedTickets[i]
            val pendingTicket = pendingOrder.tickets.find { it.id == ticket.id } ?: continue
            val newDetails = (ticket.details ?: listOf()).toMutableList().also { details ->
                (pendingTicket.details ?: listOf()).forEach { pendingDetail ->
                    val oldDetailIndex = details.indexOfFirst { it.id == pendingDetail.id }
                    // Pending details that do not exist on the ticket are skipped.
                    if (oldDetailIndex >= 0) details[oldDetailIndex] = pendingDetail
                }
            }
            updatedTickets[i] = ticket.copy(details = newDetails)
        }
        // Order-level fields come from the pending copy, and tickets come from order, so tickets
        // found only in the pending order are dropped.
        return pendingOrder.copy(tickets = updatedTickets)
    }

    fun addActivationPendingTicket(order: OrderResult) {
        activationPending.add(order)
    }

    fun getActivationPendingTickets(): List<OrderResult>? {
        return activationPending.getOrders()
    }

    fun clearActivationPendingTickets() {
        activationPending.clear()
    }

    suspend fun getTickets(payload: ListOrdersV2Request.Payload, backend: ShopBackend, accessToken: String): List<OrderResult>? {
        var result = getOrders(payload)
        if (result != null) {
            // Stored tickets are returned right away and refreshed in the background
            MainScope().launch {
                file.fill(backend, accessToken)
            }
            return result
        }
        // Payloads the file store cannot serve yield null without any backend call.
        if (!file.supportsPayload(payload)) {
            return null
        }
        file.fill(backend, accessToken)
        // Cleanup runs only after this awaited fill, not after the background refresh.
        guestOrders.cleanUp()
        result = getOrders(payload)
        return result
    }

    suspend fun setTickets(orders: List<OrderResult>, payload: ListOrdersV2Request.Payload) {
        // Both stores are written under one lock, so getOrders sees them in step.
        mutex.withLock {
            cache.setOrders(orders, payload)
            file.setOrders(orders, payload)
        }
    }

    fun addGuestOrder(order: OrderResult) {
        guestOrders.add(order)
    }

    fun getGuestOrders(): List<OrderResult>? {
        return guestOrders.getOrders()
    }
}
