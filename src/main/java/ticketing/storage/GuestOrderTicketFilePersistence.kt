/*
 * Keeps guest orders in one file under the app storage, with an in-memory copy. Every public
 * method reads through loadTickets. loadTickets returns the cached Entry, or decodes the file once
 * and caches the result. Each write builds a fresh Entry stamped with now() and passes it to
 * saveTickets. saveTickets sets the cache before writing, so the in-memory state moves on even
 * when the write fails. A file that cannot be decoded is deleted and treated as having no stored
 * orders.
 */
package ticketing.storage

import app.device.ClockHolder
import app.device.Iso8601DateTimeSerializer
import app.device.Length
import app.device.now
import app.mapper.ValidityCalculator
import ticketing.shop.OrderResult
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import java.io.File

class GuestOrderTicketFilePersistence {
    /**
     * Resolves the file once per instance and creates its parent directory, so later writes need
     * no directory check.
     */
    private val file = (app.device.ServiceLocator.get() as app.device.AppInfo).storage().let { dirs ->
        dirs.file("shop/storage/guest_order_tickets.json").also {
            File(it.path().substringBeforeLast('/')).mkdirs()
        }
    }

    /**
     * Null means nothing has been loaded or nothing is stored, so a missing file is checked again
     * on each load.
     */
    private var cache: Entry? = null

    private fun loadTickets(): Entry? {
        return try {
            if (cache != null) {
                cache
            } else {
                if (!file.exists()) {
                    return null
                }
                // The nullable serializer lets file content that decodes to null give null instead
                // of throwing.
                val entry = ClockHolder.getClock().decodeFromString(Entry.serializer().nullable, file.readText())
                cache = entry
                entry
            }
        } catch (t: Throwable) {
            CartSummary.instance().log(t) {
                "Failed to decode saved tickets in file ${file.path()}"
            }
            // Deleting the unreadable file makes the next load return null at once, so addTicket
            // starts a new list instead of failing again.
            file.delete()
            return null
        }
    }

    private fun saveTickets(tickets: Entry) {
        cache = tickets

        try {
            val json = ClockHolder.getClock().encodeToString(Entry.serializer(), tickets)
            file.clear()
            file.writeText(json)
        } catch (t: Throwable) {
            CartSummary.instance().log(t) {
                "Failed to save valid tickets in file ${file.path()}"
            }
        }
    }

    /**
     * Appends to the stored orders, or starts a list holding only this order; duplicates are not
     * checked, so adding one order twice stores it twice.
     */
    fun addTicket(order: OrderResult) {
        val oldTickets = loadTickets()
        if (oldTickets == null) {
            saveTickets(
                Entry(
                    now(), listOf(order)
                )
            )
        } else {
            saveTickets(
                Entry.create(
                    now(),
                    oldTickets.withOrders.toMutableList().also {
                        it.add(order)
                    }.toList()
                )
            )
        }
    }

    // Drops every order that contains a ticket whose shifted validity end has passed.
    fun removeExpired() {
        val oldTickets = loadTickets()
        if (oldTickets != null) {
            val newOrders = mutableListOf<OrderResult>()
            oldTickets.withOrders.forEach {
                // A single ticket past its shifted end is enough to drop the whole order,
                // including its other tickets.
                val isExpired = it.tickets.any { ticket ->
                    now() >= ValidityCalculator.shift(ticket.validTo, seconds = 30)
                }
                if (!isExpired) {
                    newOrders.add(it)
                }
            }
            // Saves even when nothing was dropped, so every call renews the timestamp and rewrites
            // the file.
            saveTickets(Entry.create(now(), newOrders.toList()))
        }
    }

    /**
     * Gives an empty list both when nothing is stored and when the file could not be decoded.
     */
    fun getTickets(): List<OrderResult> {
        val oldTickets = loadTickets()
        if (oldTickets == null) {
            return listOf()
        } else {
            return oldTickets.withOrders
        }
    }

    // Sets the validity end of the given ticket and of its details to one minute from now.
    fun updateTicket(ticketId: String) {
        val tickets = loadTickets()
        if (tickets == null || tickets.withOrders.isEmpty()) {
            CartSummary.instance().log {
                "No stored guest orders to update"
            }
            return
        }
        // ticketId is converted with toLong inside each comparison, so a non-numeric id throws
        // NumberFormatException here, and this method does not catch it.
        val order = tickets.withOrders.find { order ->
            order.tickets.any { ticket ->
                ticket.id == ticketId.toLong()
            }
        }
        if (order == null) {
            CartSummary.instance().log {
                "No stored guest order contains the ticket to update"
            }
            return
        }
        val ticketsOfOrder = order.tickets.toMutableList()
        // Cannot be -1, because the order was found by this same id test.
        val modifyTicketId = ticketsOfOrder.indexOfFirst { ticket -> ticket.id == ticketId.toLong() }

        val newValidTo = now().plusSeconds(60)

        // When details is null, the ticket keeps null details and only validTo changes.
        val details = ticketsOfOrder[modifyTicketId].details?.toMutableList()
        details?.forEachIndexed { index, detail ->
            details[index] = detail.withTicketOnDeparture(newValidTo)
        }
        ticketsOfOrder[modifyTicketId] = ticketsOfOrder[modifyTicketId].withDetails(details = details?.toList()).withValidTo(newValidTo)

        val oldOrders = tickets.withOrders.toMutableList()
        // indexOf uses data-class equality and returns the first equal order; any such order also
        // holds the ticket, so this is the order that find returned.
        oldOrders[oldOrders.indexOf(order)] = order.withTickets(ticketsOfOrder.toList())

        val newTicketStorageEntry = Entry.create(now(), oldOrders.toList())
        saveTickets(newTicketStorageEntry)
    }

    /**
     * The timestamp records when the entry was last built and is written through
     * Iso8601DateTimeSerializer.
     */
    @Serializable
    data class Entry(
        @Serializable(with = Iso8601DateTimeSerializer::class)
        val timestamp: Length,
        val withOrders: List<OrderResult>
    ) {
        companion object {
            fun create(timestamp: Length, tickets: List<OrderResult>): Entry =
                Entry(
                    timestamp = timestamp,
                    withOrders = tickets
                )
        }
    }
}
