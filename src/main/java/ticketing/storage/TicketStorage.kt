/*
 * Persists one Entry of orders as JSON and merges incoming orders into it by order id. loadTickets
 * reads the file once and then serves the cache, while saveTickets sets the cache and then writes
 * or removes the file. upsertOrder loads, merges and saves, clear drops both cache and file, and
 * orders reads through loadTickets.
 */
package ticketing.storage

import app.core.currentApp
import app.device.AppInfo
import app.device.json
import app.device.now
import java.io.File
import kotlinx.serialization.builtins.nullable
import storage.files.FileHandle
import ticketing.shop.OrderResult

class TicketStorage {

    /**
     * The cast throws ClassCastException when currentApp() is not an AppInfo.
     */
    private val file: FileHandle =
        (currentApp() as AppInfo).provider.file("shop/storage/activation_pending_tickets.json")
    private var cache: Entry? = null

    init {
        // Creates the parent folder up front so create and writeText in saveTickets have a
        // directory to write into.
        file.path().substringBeforeLast('/').let { File(it).mkdirs() }
    }

    private fun loadTickets(): Entry? {
        val file = file
        try {
            // A non-null cache skips the file; a missing file or a stored JSON null leaves the
            // cache null, so the next call reads the file again.
            cache = cache ?: if (file.exists()) {
                json.decodeFromString(Entry.serializer().nullable, file.readText())
            } else {
                null
            }
            return cache
        } catch (ex: Throwable) {
            logger.e(ex) { "Failed to decode saved tickets in file ${file.path()}" }
            // Deleting an unreadable file makes later loads treat storage as empty instead of
            // failing each time.
            file.remove()
            return null
        }
    }

    private fun saveTickets(v: Entry?) {
        // The cache is set before writing, so if encoding or writing fails, memory still holds the
        // new entry.
        cache = v
        val file = file
        if (v == null) {
            file.remove()
        } else {
            try {
                json.encodeToString(Entry.serializer(), v).let {
                    file.create()
                    file.writeText(it)
                }
            } catch (ex: Throwable) {
                logger.e(ex) { "Failed to save valid tickets in file ${file.path()}" }
            }
        }
    }

    fun upsertOrder(order: OrderResult) {
        val currentTickets = loadTickets()
        if (currentTickets == null) {
            // The timestamp is set only here; later merges copy the entry and keep it.
            saveTickets(Entry(now(), listOf(order)))
        } else {
            val orders = currentTickets.orders.toMutableList()
            // if an order already exists we need to merge
            // merging adds new tickets and appends the details of tickets present in both orders
            // we do not remove any old tickets
            val updateTargetOrder = orders.firstOrNull { it.id == order.id }
            if (updateTargetOrder == null) {
                orders += order
            } else {
                // The old order is removed and its merged copy appended, so an updated order moves
                // to the end of the list.
                orders -= updateTargetOrder

                val orderTickets = updateTargetOrder.tickets.toMutableList()
                val orderTicketIds = orderTickets.map { it.id }.toHashSet()
                val newOrderTicketIds = order.tickets.map { it.id }.toHashSet()

                val activatingTicketIds = (newOrderTicketIds intersect orderTicketIds).toList()

                // Example: stored tickets A,B and incoming B,C give activating {B}; C is appended,
                // B gets old details followed by new, and the result is A,B,C.
                newOrderTicketIds -= orderTicketIds
                newOrderTicketIds.forEach { id ->
                    orderTickets += order.tickets.first { it.id == id }
                }

                activatingTicketIds.forEach { id ->
                    val existingTicket = orderTickets.first { it.id == id }
                    val newTicket = order.tickets.first { it.id == id }
                    val ticketWithDetails = existingTicket.copy(
                        details = (existingTicket.details ?: emptyList()) +
                                (newTicket.details ?: emptyList())
                    )
                    orderTickets[orderTickets.indexOfFirst { it.id == id }] =
                        ticketWithDetails
                }

                // Only the ticket list is replaced; other fields of the stored order win over the
                // incoming one.
                val newOrder = updateTargetOrder.copy(tickets = orderTickets)
                orders += newOrder
            }

            saveTickets(currentTickets.copy(orders = orders.toList()))
        }
    }

    fun clear() {
        saveTickets(null)
    }

    /**
     * Null when nothing is stored or the file could not be decoded.
     */
    val orders get() = loadTickets()?.orders
}
