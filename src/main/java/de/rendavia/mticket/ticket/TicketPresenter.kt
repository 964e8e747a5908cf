/*
 * Contract for a ticket screen presenter: exposes rebuy, receipt and buy-again state and takes
 * load, resume, return-trip activation and template refresh calls.
 */
package de.rendavia.mticket.ticket

import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.model.ticket.BaseTicketTemplate
import de.rendavia.mticket.model.ticket.action.TicketAction

interface TicketPresenter {

    val rebuyNextAction: TicketAction?

    val isRequestReceiptPossible: Boolean

    val isBuyAgainPossible: Boolean

    fun loadTicket()

    fun onResume()

    fun activateReturnTrip()

    fun getPurchaseIdForReceipt(): String?

    fun getTicketMeta(): BaseTicketMeta?

    fun getTicketTemplate(): BaseTicketTemplate?

    fun tryUpdateTicketTemplate()
}
