/*
 * Keeps local copies of ticket orders and their pass barcodes in step with a shop backend. Orders
 * are read from an order store or a keyed cache and, when needed, refreshed from the backend.
 * Freshly received orders are merged with stored ticket details, and missing barcodes are fetched
 * for each ticket detail. loadOrders, saveTickets, deleteTickets and updateTicket each take one
 * shared Mutex. The plain ticket store and guest ticket cache methods never lock.
 */
package ticketing.storage

import api.TicketingApi
import app.barcodes.BarcodeStore
import app.device.now
import app.backend2.ShopBackend
import app.image.PermissionEvent
import app.logging.TaggedLogger
import app.ticket.ServiceMessageSupplier
import app.ticket3.ListOrdersV2Payload
import dc.L_2
import format.ByteFormat
import orders.OrderFilters
import cache.AnalyticsLogger
import cache.CacheEntry
import cache.CacheManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import ticketing.LazyMessage
import ticketing.error.ErrorCode
import ticketing.shop.AboSubType
import ticketing.shop.OrderResult
import ticketing.shop.OrderResultTicket
import ticketing.shop.OrderResultTicketDetail

object TicketSync {
    /**
     * kotlinx Mutex is not reentrant, so any of the four locking methods that calls another while
     * holding it would suspend forever.
     */
    private val mutex = Mutex()
    /**
     * saveTickets picks this store or fallbackStore by its isSecure flag; getPrimaryTickets reads
     * only this one.
     */
    private val primaryStore = CartItemGroups(useSecureStore = true)
    private val fallbackStore = CartItemGroups(useSecureStore = false)
    private val orderLog = ByteFormat()
    private val orderStore = OrderStore()
    private val ticketStore = TicketStorage()
    private val ticketCache = GuestOrderTicketFilePersistence()
    /**
     * Sent with every pass URL request in fetchBarcodeTicket.
     */
    var deviceId = ""

    fun saveTicket(order: OrderResult) {
        ticketStore.upsertOrder(order)
    }

    fun cacheTicket(order: OrderResult) {
        ticketCache.addTicket(order)
    }

    fun clearTickets() {
        ticketStore.clear()
    }

    fun getTickets(): List<OrderResult>? {
        return ticketStore.getOrders()
    }

    /**
     * Payment is cleared on the returned copies only; the cached entries keep it.
     */
    fun getCachedTickets(): List<OrderResult> {
        return ticketCache.getTickets().map { ticket ->
            ticket.copy(payment = null)
        }
    }

    fun getPrimaryTickets(): List<OrderResult>? {
        return primaryStore.getOrders()
    }

    fun removeCachedTicket(ticketId: String) {
        ticketCache.updateTicket(ticketId)
    }

    /**
     * Requests the pass code for one ticket detail and stores it under the detail id; with an
     * empty token nothing is requested or stored.
     */
    private suspend fun fetchBarcodeTicket(
        ticket: OrderResultTicketDetail,
        backend: ShopBackend,
        token: String,
        barcodes: BarcodeStore,
    ) {
        TaggedLogger("BarcodeProvider").error(PermissionEvent(3, ticket))
        if (token.isEmpty()) {
            return
        } else {
            val result = TicketingApi(backend).getPassUrl(ticket.id, deviceId, token)
            val qrCode = result.first
            val error = result.second
            if (error != null) {
                TaggedLogger("BarcodeProvider").error(ServiceMessageSupplier(6))
                // For these two errors an empty barcode is stored. requestDetailBarcode fetches
                // only when no barcode is stored at all, so the detail is not requested again. Any
                // other error stores nothing and leaves room for a retry.
                if (error.tag == "net.belteria.ticketing" && (error.code == ErrorCode.NoTicketAvailableWithTheID.code || error.code == ErrorCode.IncorrectDeviceId.code)) {
                    ticket.qrCode = ""
                    barcodes.saveBarcode(ticket.id.toString(), ticket.qrCode!!)
                }
            } else if (qrCode != null) {
                ticket.qrCode = qrCode
                barcodes.saveBarcode(ticket.id.toString(), qrCode)
            }
        }
    }

    /**
     * Returns orders from the order store first; otherwise the payload-keyed CacheManager entry,
     * filtered for the payload. Returns null when neither source has them.
     */
    private suspend fun loadOrders(payload: ListOrdersV2Payload): List<OrderResult>? {
        mutex.lock()
        try {
            val orders = orderStore.findTickets(payload)
            if (orders != null) {
                return orders
            } else {
                val key = "Shop/ListOrdersV2;" + payload.toKey()
                val entry = CacheManager.getInstance().get(key)
                AnalyticsLogger.getInstance().log(CacheEntry(key, entry))
                return (entry as List<OrderResult>?)?.let { OrderFilters.forPayload(it, payload) }
            }
        } finally {
            mutex.unlock()
        }
    }

    /**
     * With no local orders, it refreshes synchronously only if RelationKey allows and then loads
     * again. With local orders, it uploads current tickets, launches the refresh in a new
     * coroutine and returns the orders from before that refresh.
     */
    suspend fun refreshOrders(payload: ListOrdersV2Payload, backend: ShopBackend, token: String): List<OrderResult>? {
        val orders = loadOrders(payload)
        return if (orders == null) {
            if (!RelationKey.getInstance().shouldRefresh(payload)) {
                null
            } else {
                orderStore.refreshTickets(backend, token)
                ticketCache.removeExpired()
                loadOrders(payload)
            }
        } else {
            orderStore.uploadCurrentTickets(backend, token)
            L_2.b().launch {
                orderStore.refreshTickets(backend, token)
                ticketCache.removeExpired()
            }
            orders
        }
    }

    suspend fun mergeTickets(orders: List<OrderResult>, backend: ShopBackend, token: String): List<OrderResult> {
        // Without stored orders the input is returned unchanged and no barcodes are requested.
        val storedOrders = ticketStore.getOrders() ?: return orders
        // This runs before merging because requestDetailBarcode may set qrCode on the stored
        // detail objects, and those objects then replace the incoming details.
        requestBarcodes(storedOrders, backend, token)
        // Each matched order becomes the stored order carrying the incoming tickets, with each
        // detail also present in the stored ticket swapped for the stored one. Example: incoming
        // details [a, b] and stored [b', c] give [a, b'], so c is dropped.
        return orders.map { order ->
            val storedOrder = storedOrders.firstOrNull { it.id == order.id } ?: return@map order
            val updatedTickets = order.tickets.toMutableList()
            updatedTickets.indices.forEach { index ->
                val ticket = updatedTickets[index]
                val storedTicket = storedOrder.tickets.firstOrNull { it.id == ticket.id } ?: return@forEach
                val updatedDetails = ticket.details.orEmpty().toMutableList()
                storedTicket.details.orEmpty().forEach { detail ->
                    val index2 = updatedDetails.indexOfFirst { it.id == detail.id }
                    if (index2 >= 0) {
                        updatedDetails[index2] = detail
                    }
                }

                updatedTickets[index] = ticket.copy(details = updatedDetails)
            }

            storedOrder.copy(tickets = updatedTickets)
        }
    }

    /**
     * Details are handled one after another, so each fetch suspends before the next starts.
     */
    suspend fun requestBarcodes(orders: List<OrderResult>?, backend: ShopBackend, token: String) {
        if (orders == null) {
            return
        } else {
            orders.forEach { order ->
                if (order.productType == "CiBo") {
                    return@forEach
                }

                order.tickets.forEach { ticket ->
                    ticket.details.orEmpty().forEach { detail ->
                        requestDetailBarcode(detail, ticket, backend, token)
                    }
                }
            }
        }
    }

    private suspend fun requestDetailBarcode(
        detail: OrderResultTicketDetail,
        ticket: OrderResultTicket,
        backend: ShopBackend,
        token: String,
    ) {
        // Details without validTo are skipped entirely.
        val time = detail.validTo ?: return
        val barcodes = BarcodeStore()
        val barcode = barcodes.getBarcode(detail.id.toString())
        // The detail has a code the store lacks (null or empty), so the store is filled from the
        // detail.
        if (!detail.qrCode.isNullOrEmpty() && (barcode == null || barcode.isEmpty())) {
            barcodes.saveBarcode(detail.id.toString(), detail.qrCode!!)
            return
        }

        // The store has a code the detail lacks, so the detail is filled from the store.
        if ((detail.qrCode == null || detail.qrCode!!.isEmpty()) && barcode != null && !barcode.isEmpty()) {
            detail.qrCode = barcode
            return
        }

        if (detail.ticketOnDeparture != null) {
            return
        }

        // A fetch happens only when the store holds no entry at all; an empty stored string blocks
        // it.
        if ((detail.qrCode == null || detail.qrCode!!.isEmpty()) && barcode == null) {
            val test = now().compareTo(time)
            // A result of zero or less means now is not after validTo. A validTo on the first day
            // of a month is fetched even after it has passed.
            if (test <= 0 || time.dayOfMonth == 1) {
                // Flex tickets are only logged and never fetched.
                if (ticket.aboSubType == AboSubType.FlexTicket) {
                    TaggedLogger("BarcodeProvider").debug(LazyMessage(2, detail))
                } else {
                    fetchBarcodeTicket(detail, backend, token, barcodes)
                }
            }
        }
    }

    suspend fun saveTickets(orders: List<OrderResult>, isSecure: Boolean) {
        mutex.lock()
        try {
            if (isSecure) {
                primaryStore.setOrders(orders)
            } else {
                fallbackStore.setOrders(orders)
            }
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Writes the orders under the payload's ListOrdersV2 key and into the order store, both while
     * the mutex is held.
     */
    suspend fun deleteTickets(orders: List<OrderResult>, payload: ListOrdersV2Payload) {
        mutex.lock()
        try {
            AnalyticsLogger.save(orders, "Shop/ListOrdersV2;" + payload.toKey())
            orderStore.storeTickets(orders, payload)
        } finally {
            mutex.unlock()
        }
    }

    suspend fun updateTicket(order: OrderResult) {
        mutex.lock()
        try {
            orderStore.replaceOrder(order)
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Deletes entries under both order list prefixes and clears the order store and all barcodes,
     * without taking the mutex.
     */
    fun initialize() {
        AnalyticsLogger.delete("Shop/ListOrdersV2;")
        AnalyticsLogger.delete("Shop/ListOrders;")
        orderStore.clear()
        BarcodeStore().clearBarcodes()
    }
}
