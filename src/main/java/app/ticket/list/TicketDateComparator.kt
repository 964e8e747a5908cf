/*
 * Orders trip bundles and Ticket2 items by validity start in milliseconds, so a mixed list sorts
 * chronologically.
 */
package app.ticket.list

import de.rendavia.mticket.model.ticket.Ticket2
import payment.model.JsonModel
import app.validity.TicketBundle

class TicketDateComparator : ComparatorFunction {
    override fun invoke(a: JsonModel, b: JsonModel): Int {
        return when {
            // A bundle without validFrom counts as -1, so it sorts before any item with a
            // non-negative start; any other pair of types compares as equal.
            a is TicketBundle && b is Ticket2 -> (a.validFrom?.time ?: -1L).compareTo(b.validityBeginMillis)
            a is Ticket2 && b is TicketBundle -> a.validityBeginMillis.compareTo(b.validFrom?.time ?: -1L)
            a is TicketBundle && b is TicketBundle -> (a.validFrom?.time ?: -1L).compareTo(b.validFrom?.time ?: -1L)
            a is Ticket2 && b is Ticket2 -> a.validityBeginMillis.compareTo(b.validityBeginMillis)
            else -> 0
        }
    }
}
