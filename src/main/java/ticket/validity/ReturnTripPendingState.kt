package ticket.validity

import android.content.Context
import de.rendavia.mticket.model.ticket.Ticket
import de.rendavia.mticket.model.ticket.TicketHeader
import de.rendavia.mticket.model.ticket.TicketHeaderLayout
import de.rendavia.mticket.model.ticket.TicketHeaderLayoutSet
import de.rendavia.mticket.model.ticket.TicketHeaderSet
import java.util.Date
import text.style.ColoredTextBuilder

/**
 * State while the return trip is awaiting activation.
 */
class ReturnTripPendingState(notBefore: Date, notAfter: Date) : TicketValidity(notBefore, notAfter) {

    override fun getLabel(): String {
        return "return_trip_activation_pending"
    }

    override fun isValidFor(ticket: Ticket?): Boolean {
        // True only for a non-null, activated ticket that has no return-trip validity yet.
        return (null != ticket && ticket.isActivated && !ticket.hasReturnTripValidity)
    }

    override fun getTicketHeader(ticketHeaderSet: TicketHeaderSet): TicketHeader {
        var parent: TicketHeader = ticketHeaderSet.global

        // Pending header falls back to global for missing background and rows, which are written
        // into the child.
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

    override fun getTicketHeaderLayout(ticketHeaderLayoutSet: TicketHeaderLayoutSet): TicketHeaderLayout {
        // Uses the global layout only, with no state-specific merge.
        return ticketHeaderLayoutSet.global
    }

    override fun getDescription(context: Context): ColoredTextBuilder {
        val builder = ColoredTextBuilder()
        builder.appendStyledResource(context, R.string.status_return_trip_pending_description, R.attr.designAppNeutralTextColor)
        return builder
    }

}
