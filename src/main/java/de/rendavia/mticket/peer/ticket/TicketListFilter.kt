/*
 * Handles a ticket list handed to invoke: it copies that list, runs two helper steps over the copy
 * and the held list, removes from the held list the tickets that need a secure login unless the
 * active backend reports a SECURE level, then passes the held list to the mapper.
 */
package de.rendavia.mticket.peer.ticket

import android.content.Context
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.model.ticket.security.SecurityLevel
import app.ticket.LambdaAdapter

class TicketListFilter(private val context: Context, private val tickets: ArrayList<Ticket2>, private val onFiltered: TicketProductsMapper,
                       private val securityPolicy: List<String>) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        // The incoming list is copied, so the helper step below works on this copy and not on the
        // caller's list.
        val dbTicketList = ArrayList<Ticket2>(p1 as List<Ticket2>)
        Eb.s_2.U(
            ValidProductPredicate(Db.g_2.g(context).clock().currentTimeMillis(), securityPolicy),
            dbTicketList
        )

        Eb.s_2.U(
            LambdaAdapter(3, dbTicketList),
            tickets
        )

        val secure = BackendRegistry.requireActiveBackend().getSecurityInfo(context)
        var isSecuredLogin = false
        // A login counts as secured only when the backend returns security info and its level is
        // SECURE; missing info counts as not secured.
        if (secure != null && secure.securityLevel == SecurityLevel.SECURE) {
            isSecuredLogin = true
        }
        val iter = tickets.iterator()

        // without a secure login, drop the tickets that need one
        while (iter.hasNext()) {
            val ticket = iter.next()
            // A ticket is removed only when all three hold: it needs a secure login, it is not
            // exempt, and the login is not secured.
            if (ticket.requiresSecureLogin() && !ticket.isSecurityExempt() && !isSecuredLogin) {
                iter.remove()
            }
        }

        // The mapper receives the held list itself, already changed in place by the steps above.
        onFiltered.invoke(tickets)
        return Unit
    }
}
