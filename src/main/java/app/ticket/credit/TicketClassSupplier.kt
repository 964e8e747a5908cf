/*
 * Chooses by id what to return from base. Id 0 gives the fragment's viewModelFactoryProvider, id 1
 * a ticket-class label, and any other id the value of the first RelationKey, so the list must not
 * be empty.
 */
package app.ticket.credit

import reflect.callable.RelationKey

class TicketClassSupplier(
    private val id: Int, private val base: Any
) : Function0<Any> {
    override operator fun invoke(): Any {
        when (id) {
            0 -> {
                return (base as CreditListFragment).viewModelFactoryProvider
            }

            1 -> {
                return "for ticketclass: " + base as String
            }

            else -> {
                return (base as ArrayList<RelationKey<*>>).get(0).getValue()
            }
        }
    }
}
