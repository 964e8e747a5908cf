/*
 * Models a ticket whose return trip awaits activation: it picks its own header variant over the
 * global one, uses the global layout without merging, and shows a loading-styled status text.
 */
package ticket.validity

import android.content.Context
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.model.ticket.TicketHeader
import de.rendavia.mticket.model.ticket.TicketHeaderLayout
import de.rendavia.mticket.model.ticket.TicketHeaderConfig
import de.rendavia.mticket.model.ticket.TicketHeaderData
import java.util.Date
import text.style.ColoredTextBuilder

class ReturnTripPendingState(notBefore: Date, notAfter: Date) : TicketValidity(notBefore, notAfter) {

    override fun getLabel(): String {
        return "return_trip_activation_pending"
    }

    /**
     * True only for a non-null, activated ticket that has no return-trip validity yet; a null
     * ticket always gives false.
     */
    override fun isValidFor(ticket: Ticket2?): Boolean {
        return (null != ticket && ticket.isActivated && !ticket.hasReturnTripValidity())
    }

    /**
     * Copies a missing background or rows from the global header into the pending header object
     * itself, then returns it; the global header is returned when there is no pending variant.
     */
    override fun getTicketInfo(ticketHeaderSet: TicketHeaderData): TicketHeader {
        var parent: TicketHeader = ticketHeaderSet.global

        val child = ticketHeaderSet.getReturnTripActivationPending()

        if (child != null) {
            if (child.background == null) {
                child.background = parent.background
            }
            if (child.rows == null) {
                child.rows = parent.rows
            }
            parent = child
        }

        return parent
    }

    override fun getProductInfo(ticketHeaderLayoutSet: TicketHeaderConfig): TicketHeaderLayout {
        return ticketHeaderLayoutSet.global
    }

    override fun createDisplayInfo(context: Context): ColoredTextBuilder {
        val builder = ColoredTextBuilder()
        builder.appendStyledResource(context, R.string.eos_ms_rentero_ticketstatus_return_trip_activation_pending, R.attr.eos_ms_rentero_ticket_status_text_loading)
        return builder
    }

}
