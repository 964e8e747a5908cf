/*
 * Keeps guest orders as one Entry in a JSON file under the documents folder, with the same cached
 * read and write-through scheme as the activation store. Unlike that store, add appends without
 * merging by id. Each add or cleanUp refreshes the timestamp, and getOrders returns an empty list
 * when nothing is stored.
 */
package net.belteria.ticketing.util.ticketstorage

import net.belteria.common.io.File
import net.belteria.common.io.FileManager
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.common.util.jsonNonstrict
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.extension.add
import net.belteria.ticketing.util.context
import kotlinx.serialization.builtins.nullable

class GuestOrderPersistence {

    private val guestOrdersFile: File =
        context.resourcesManager.createFileInDocumentsFolder("shop/storage/guest_order_tickets.json")

    /**
     * Null means unread or empty; a decode that yields null leaves it null, so the file is read
     * again on the next access.
     */
    private var currentEntryBacking: Entry? = null
    private val currentEntry: Entry?
        get() = try {
            currentEntryBacking
                ?: if (guestOrdersFile.exists()) guestOrdersFile.readText()
                    ?.let { jsonNonstrict.decodeFromString(Entry.serializer().nullable, it) }
                    .also { currentEntryBacking = it }
                else null
        } catch (e: Throwable) {
            logger.error(e) { "Failed to decode saved tickets in file ${guestOrdersFile.path()}" }
            guestOrdersFile.remove()
            null
        }

    private fun setCurrentEntry(value: Entry?) {
        currentEntryBacking = value
        if (value == null) guestOrdersFile.remove() else try {
            jsonNonstrict.encodeToString(Entry.serializer(), value).let {
                guestOrdersFile.create()
                guestOrdersFile.write(it)
                guestOrdersFile.close()
            }
        } catch (e: Throwable) {
            logger.error(e) { "Failed to save valid tickets in file ${guestOrdersFile.path()}" }
        }
    }

    init {
        val path = guestOrdersFile.path().substringBeforeLast('/')
        FileManager.mkdirs(path)
    }

    fun clear() {
        setCurrentEntry(null)
    }

    fun cleanUp() {
        currentEntry?.let { entry ->
            val orders = mutableListOf<OrderResult>()
            // Kept orders stay in their stored order; an order with no tickets is never expired,
            // because any on an empty list is false.
            entry.orders.forEach { order ->
                // An order is dropped once any of its tickets is more than 30 days past its validity
                val isExpired = order.tickets.any { ticket ->
                    DateTime().compareTo(ISO8601Formatter.parse(ticket.validTo!!)!!.add(30)) >= 0
                }
                if(!isExpired) orders.add(order)
            }
            // The entry is rewritten with a new timestamp even when no order was removed; when
            // nothing is stored, nothing happens.
            setCurrentEntry(
                entry.copy(
                    timestamp = DateTime(),
                    orders = orders.toList()
                )
            )
        }
    }

    fun add(order: OrderResult) {
        currentEntry.let { entry ->
            if (entry == null) {
                setCurrentEntry(
                    Entry(
                        timestamp = DateTime(),
                        orders = listOf(order)
                    )
                )
            } else {
                val orders = entry.orders.toMutableList()
                // Orders are appended as given, so adding the same id twice stores two separate
                // orders.
                orders.add(order)
                setCurrentEntry(
                    entry.copy(
                        timestamp = DateTime(),
                        orders = orders.toList()
                    )
                )
            }
        }
    }

    fun getOrders(): List<OrderResult> {
        return currentEntry?.orders ?: emptyList()
    }
}
