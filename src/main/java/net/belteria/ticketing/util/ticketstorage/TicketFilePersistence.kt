/*
 * Keeps one cached set of active ticket orders, with the time it was last confirmed current, both
 * in memory and as JSON in a file in the documents folder. Reads go through getCurrentEntry, which
 * loads the file once and then serves the in-memory copy. Writes go through setCurrentEntry, which
 * updates memory and then writes or deletes the file. fill asks the shop backend whether orders
 * changed since the stored timestamp and downloads the full list only when they have. getOrders
 * and setOrders serve and store orders only for payloads matching activeTicketsPayload.
 */
package net.belteria.ticketing.util.ticketstorage

import kotlinx.serialization.encodeToString
import net.belteria.common.io.FileManager
import net.belteria.common.util.DateTime
import net.belteria.common.util.jsonNonstrict
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.http.ErrorException
import net.belteria.ticketing.http.HTTP
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.http.model.shop.ListOrdersV2Request
import net.belteria.ticketing.http.model.shop.OrderModifiedRequest
import net.belteria.ticketing.util.context
import net.belteria.ticketing.util.filter

internal class TicketFilePersistence : ITicketPersistence {

    private val activeTicketsFile = context.resourcesManager.createFileInDocumentsFolder("shop/storage/active_tickets.json")

    init {
        // Creates the parent directory by cutting the path at its last slash, so
        // ".../shop/storage/active_tickets.json" gives ".../shop/storage".
        FileManager.mkdirs(activeTicketsFile.path().substringBeforeLast('/'))
    }

    /**
     * Null means nothing is loaded yet or nothing is stored, so a null here makes getCurrentEntry
     * check the file again.
     */
    private var currentEntryBacking: Entry? = null

    private fun getCurrentEntry(): Entry? {
        try {
            // After the first successful load the file is not reread, so changes made to it
            // outside this instance are not seen.
            currentEntryBacking?.let { return it }

            if (!activeTicketsFile.exists()) {
                return null
            }

            val storedEntryJson = activeTicketsFile.readText() ?: return null
            currentEntryBacking = jsonNonstrict.decodeFromString<Entry?>(storedEntryJson)
            return currentEntryBacking
        } catch (error: Throwable) {
            logger.error(error) { "Failed to decode saved tickets in file ${activeTicketsFile.path()}" }
            // Deletes a file that cannot be decoded, so later calls return null instead of failing
            // again.
            activeTicketsFile.remove()
            return null
        }
    }

    private fun setCurrentEntry(value: Entry?) {
        // Memory is updated before the write, so if the write fails this instance still serves the
        // new value until it is recreated.
        currentEntryBacking = value

        if (value == null) {
            activeTicketsFile.remove()
        } else {
            try {
                val encodedEntry = jsonNonstrict.encodeToString(value)
                activeTicketsFile.create()
                activeTicketsFile.write(encodedEntry)
                activeTicketsFile.close()
            } catch (error: Throwable) {
                logger.error(error) { "Failed to save valid tickets in file ${activeTicketsFile.path()}" }
            }
        }
    }

    override fun clear() {
        setCurrentEntry(null)
    }

    suspend fun didOrdersChange(shopBackend: ShopBackend, accessToken: String): Boolean {
        // With no cached entry it reports a change, which makes fill download the orders.
        val entry = getCurrentEntry() ?: return true
        val timestamp = entry.timestamp

        if (timestamp.isSameDay(DateTime())) {
            // The cache was already checked today; assume nothing has changed since then.
            return false
        }

        val result = HTTP.TicketShopModule.requestOrdersModified(
            payload = OrderModifiedRequest.Payload(timestamp),
            accessToken = accessToken,
            url = shopBackend.generateShopUrl()
        ).getOrNull()

        // A failed or empty request counts as unchanged and leaves the timestamp as it was, so the
        // next call on another day asks the backend again.
        val hasChanged = result?.hasChanged ?: return false

        if (hasChanged) {
            return true
        } else {
            // No changes reported; record that a check was executed now.
            setCurrentEntry(entry.copy(timestamp = DateTime()))
        }

        return false
    }

    override suspend fun fill(shopBackend: ShopBackend, accessToken: String) {
        if (!didOrdersChange(shopBackend, accessToken)) {
            return
        }

        val result = HTTP.TicketShopModule.requestListOrdersV2(
            payload = activeTicketsPayload,
            accessToken = accessToken,
            url = shopBackend.generateShopUrl()
        )

        result.onFailure { error ->
            logger.error { "Failed to load active tickets. ${(error as ErrorException).error}" }
            return
        }

        val response = result.getOrNull()

        response?.error?.let {
            logger.error { "Failed to load active tickets. $it" }
            return
        }

        // A response without an order list leaves the cache as it was.
        response?.listOrdersResults?.let {
            setCurrentEntry(Entry(
                timestamp = DateTime(),
                orders = it
            ))
        }
    }

    override fun supportsPayload(payload: ListOrdersV2Request.Payload): Boolean {
        return activeTicketsPayload.isEqualOrSuperset(payload)
    }

    override suspend fun getOrders(payload: ListOrdersV2Request.Payload): List<OrderResult>? {
        if (!supportsPayload(payload)) {
            return null
        }
        val orders = getCurrentEntry()?.orders ?: return null
        // The cache holds the superset, so the stored orders are narrowed to what this payload
        // asks for.
        return payload.filter(orders)
    }

    override suspend fun setOrders(orders: List<OrderResult>, payload: ListOrdersV2Request.Payload) {
        // Only the exact cached payload may replace the stored orders, because a narrower result
        // would drop orders from the superset.
        if (payload != activeTicketsPayload) {
            return
        }

        val currentEntry = getCurrentEntry()

        if (currentEntry == null) {
            setCurrentEntry(Entry(
                timestamp = DateTime(),
                orders = orders
            ))
        } else {
            // Keeps the existing timestamp, so storing orders does not move the point from which
            // changes are checked.
            setCurrentEntry(currentEntry.copy(
                orders = orders
            ))
        }
    }

}
