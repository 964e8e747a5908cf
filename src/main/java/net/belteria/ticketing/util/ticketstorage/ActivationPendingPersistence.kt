/*
 * Keeps the orders waiting for activation as one Entry in a JSON file under the documents folder,
 * with an in-memory copy. Reads go through the currentEntry getter, which loads and caches the
 * file on first use. Every change goes through setCurrentEntry, which updates the cache first and
 * then rewrites or deletes the file. add merges an incoming order into a stored order with the
 * same id, and clear drops everything.
 */
package net.belteria.ticketing.util.ticketstorage

import net.belteria.common.io.File
import net.belteria.common.io.FileManager
import net.belteria.common.util.DateTime
import net.belteria.common.util.jsonNonstrict
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.util.context
import kotlinx.serialization.builtins.nullable

class ActivationPendingPersistence {

    private val activationPendingFile: File =
        context.resourcesManager.createFileInDocumentsFolder(
            "shop/storage/activation_pending_tickets.json"
        )

    /**
     * Null means either nothing is stored or the file has not been read yet, so the getter keeps
     * trying the file while this stays null.
     */
    private var currentEntryBacking: Entry? = null
    private val currentEntry: Entry?
        get() = try {
            currentEntryBacking
                ?: if (activationPendingFile.exists()) activationPendingFile.readText()
                    ?.let { jsonNonstrict.decodeFromString(Entry.serializer().nullable, it) }
                    .also { currentEntryBacking = it }
                else null
        } catch (e: Throwable) {
            // Any read or decode failure deletes the file, so a corrupt file is dropped once and
            // later reads see no entry.
            logger.error(e) { "Failed to decode saved tickets in file ${activationPendingFile.path()}" }
            activationPendingFile.remove()
            null
        }

    private fun setCurrentEntry(value: Entry?) {
        // The cache is set before writing, so the new value stays visible in memory even when the
        // save below fails and is only logged.
        currentEntryBacking = value
        if (value == null) activationPendingFile.remove() else try {
            jsonNonstrict.encodeToString(Entry.serializer(), value).let {
                activationPendingFile.create()
                activationPendingFile.write(it)
                activationPendingFile.close()
            }
        } catch (e: Throwable) {
            logger.error(e) { "Failed to save valid tickets in file ${activationPendingFile.path()}" }
        }
    }

    init {
        // Cuts off the file name to get its parent folder; this works because the file field above
        // is initialized before this block runs.
        val path = activationPendingFile.path().substringBeforeLast('/')
        FileManager.mkdirs(path)
    }

    fun clear() {
        setCurrentEntry(null)
    }

    fun add(order: OrderResult) = currentEntry.let { entry ->
        if (entry != null) {
            val orders = entry.orders.toMutableList()
            val prevOrder = orders.firstOrNull { it.id == order.id }
            if (prevOrder == null) {
                // We have a new order, add all tickets
                orders.add(order)
            } else {
                // We already have a order with that id, merge
                orders.remove(prevOrder)
                // Example: stored tickets A, B and incoming tickets B, C give A, B, C, with C
                // appended below and B's details merged after that.
                val prevTickets = prevOrder.tickets.toMutableList()
                val prevTicketIds = prevTickets.map { it.id }.toHashSet()

                val newTicketIds = order.tickets.map { it.id }.toHashSet()

                // That are possibly matching:
                val ticketIdsMatching = newTicketIds.filter { prevTicketIds.contains(it) }
                newTicketIds.removeAll(prevTicketIds)

                // We first add all completely new tickets
                newTicketIds.forEach { id ->

                    val ticket = order.tickets.first { it.id == id }
                    prevTickets.add(ticket)
                }
                // Now we are going merge details of ticket with ticket id
                ticketIdsMatching.forEach { id ->

                    val prevTicket = prevTickets.first { it.id == id }
                    val newTicket = order.tickets.first { it.id == id }

                    // Stored details come first, then the incoming ones; if both are null, the
                    // merged ticket gets an empty list instead of null.
                    val details =
                        (prevTicket.details ?: emptyList()) + (newTicket.details ?: emptyList())

                    // replace prev ticket within the tickets list
                    val updateTicket = prevTicket.copy(details = details)
                    val indexToReplace = prevTickets.indexOfFirst { it.id == id }
                    prevTickets[indexToReplace] = updateTicket
                }

                // Only the tickets change; other fields keep the stored order's values, and the
                // merged order moves to the end of the list.
                val updatedOrder = prevOrder.copy(tickets = prevTickets)
                orders.add(updatedOrder)
            }
            // On a merge the existing timestamp is kept; only a new Entry gets the current time.
            setCurrentEntry(
                entry.copy(orders = orders.toList())
            )
        } else {
            setCurrentEntry(
                Entry(
                    timestamp = DateTime(),
                    orders = listOf(order)
                )
            )
        }
    }

    fun getOrders(): List<OrderResult>? {
        return currentEntry?.orders
    }
}
