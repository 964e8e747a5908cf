/*
 * Keeps one list of active orders, together with the time it was saved, in an in-memory cache
 * backed by a JSON file. Reads use the cache first and fall back to the file. Every write updates
 * the cache and then rewrites or deletes the file. refreshTickets asks the server whether orders
 * changed since the stored timestamp and lists orders again only when they did. Any resulting
 * non-null orders go through TicketSync.updateBarcodes before they are saved. Only queries and
 * results that match activePayload are served or stored.
 */
package ticketing.storage

import app.backend2.ShopBackend
import app.device.Instant
import app.device.json
import app.device.now
import app.orders.filter
import app.ticket3.ListOrdersV2Payload
import app.ticket3.OrderModifiedPayload
import ticketing.error.ErrorException
import ticketing.shop.OrderResult
import java.io.File
import kotlin.math.abs
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable

class ActiveTicketStore {
    // Storing active tickets
    private val file = Services.instance.get<AppInfo>().storage.file("shop/storage/active_tickets.json")
    init {
        File(file.path.substringBeforeLast('/')).mkdirs()
    }

    @Serializable
    private class Entry(val timestamp: Instant, val orders: List<OrderResult>?)

    private var cachedTickets: Entry? = null

    // Checking overall status
    private suspend fun checkStoredTickets(
        shopUrl: ShopBackend,
        token: String?
    ): Boolean {
        // With no stored entry, the result is true, so refreshTickets fetches the orders from the
        // server.
        val stored = readTickets() ?: return true
        val currentTime = now()
        // Stored tickets younger than five minutes are not checked against the server
        if (abs(currentTime - stored.timestamp).seconds < 5.minutes) {
            // For example, a 3-minute-old entry returns false here, so refreshTickets reuses the
            // stored orders without a server call.
            return false
        }
        val check = ShopRequests.modifyOrder(OrderModifiedPayload(stored.timestamp), token, shopUrl.shopUrl)
        val updated = check.getOrNull()

        // A confirmed no-change resets the timestamp to now, which restarts the five-minute
        // window. A failed request leaves the timestamp as it is and yields false.
        if (updated?.hasChanged == false) {
            writeTickets(Entry(currentTime, stored.orders))
        }

        return updated?.hasChanged == true
    }

    private fun readTickets(): Entry? {
        return try {
            // Once the cache holds an entry, the file is not read. A null cache rereads the file
            // on every call.
            cachedTickets?.let { return@readTickets it }
            val next = if (!file.exists()) {
                null
            } else {
                json.decodeFromString(Entry.serializer().nullable, file.readText())
            }
            this.cachedTickets = next
            next
        } catch (e: Throwable) {
            logger.e(e) { "Failed to decode saved tickets in file ${file.path}" }
            // The unreadable file is deleted so that the next read finds no file and returns null
            // instead of failing again.
            file.delete()
            null
        }
    }

    private fun writeTickets(entry: Entry?) {
        // The cache is set before any file I/O, so a failed save still serves the new entry from
        // memory.
        cachedTickets = entry

        if (entry == null) {
            file.delete()
            return
        }

        try {
            val text = json.encodeToString(Entry.serializer(), entry)
            file.ensureFile()
            file.writeText(text)
        } catch (e: Throwable) {
            logger.e(e) { "Failed to save valid tickets in file ${file.path}" }
        }
    }

    fun clear() {
        writeTickets(null)
    }

    fun findTickets(payload: ListOrdersV2Payload): ArrayList<OrderResult>? {
        // Queries that activePayload does not cover return null, the same result as having nothing
        // cached.
        if (!activePayload.covers(payload)) {
            return null
        }
        return readTickets()?.orders?.filter(payload)
    }

    fun storeTickets(tickets: List<OrderResult>?, payload: ListOrdersV2Payload?) {
        // Results fetched with a payload other than activePayload are dropped, so the file holds
        // only the active query's list.
        if (payload != activePayload) {
            return
        }

        writeTickets(Entry(now(), tickets))
    }

    suspend fun uploadCurrentTickets(shopUrl: ShopBackend?, token: String?){
        uploadTickets(readTickets()?.orders, shopUrl, token)
    }

    private suspend fun uploadTickets(orders: List<OrderResult>?, shopUrl: ShopBackend?, token: String?) {
        if (orders == null) {
            return
        }

        // The existing timestamp is kept so that uploading does not extend the freshness window.
        // now() is used only when nothing is stored.
        val timestamp = readTickets()?.timestamp ?: now()


        TicketSync.instance.updateBarcodes(orders, shopUrl, token)
        writeTickets(Entry(timestamp = timestamp, orders = orders))
    }

    suspend fun refreshTickets(
        shopBackend: ShopBackend,
        token: String?
    ) {
        if (!checkStoredTickets(shopBackend, token)) {
            val orders = readTickets()?.orders
            uploadTickets(orders, shopBackend, token)
            return
        }


        val orders = ShopRequests.listOrdersV2(activePayload, token, shopBackend.shopUrl).let { result ->
            val error = if (result.isFailure) (result.exceptionOrNull() as ErrorException).error else null
            if (error != null) {
                logger.d { error }
                return
            }

            val response = result.getOrNull()
            val error2 = response?.error
            if (error2 != null) {
                logger.d { error2 }
                return
            }

            response?.listOrdersResults
        }

        uploadTickets(orders, shopBackend, token)
    }

    fun replaceOrder(order: OrderResult) {
        val container = readTickets()
        val orders = container?.orders ?: return
        val updatedOrders = orders.toMutableList()
        val index = updatedOrders.indexOfFirst { it.id == order.id }
        // An order that is not already in the list is logged and ignored, not added.
        if (index == -1) {
            logger.d { "Account error: Updated missing ticket $order" }
            return
        }

        updatedOrders[index] = order
        // The original timestamp is kept, so replacing an order does not postpone the next server
        // check.
        writeTickets(Entry(container.timestamp, updatedOrders.toList()))
    }

}
