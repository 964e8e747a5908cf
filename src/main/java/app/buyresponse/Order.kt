/*
 * Holds an order's number, customer code and tickets by key; the no-argument constructor gives an
 * empty order.
 */
package app.buyresponse

import de.rendavia.mticket.model.ticket.Ticket

data class Order(
    val number: String?,
    val customerCode: String?,
    val tickets: Map<String, Ticket>
) {
    constructor() : this(null, null, emptyMap())
    val hasTickets: Boolean
        get() = tickets.isNotEmpty()
}
