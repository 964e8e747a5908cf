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
 * State once the return trip is valid; isValidFor is always false here.
 */
class ReturnTripValidState(notBefore: Date, notAfter: Date) : TicketValidity(notBefore, notAfter) {

    override fun getLabel(): String {
        return "return_trip_valid"
    }

    override fun isValidFor(ticket: Ticket?): Boolean {
        return false
    }

    override fun getTicketHeader(ticketHeaderSet: TicketHeaderSet): TicketHeader {
        var parent: TicketHeader = ticketHeaderSet.global

        // Return-trip header inherits missing background and rows from global by mutating the
        // child.
        val child = ticketHeaderSet.getReturnTripValid()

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
        // Global layout only, unlike the merged layouts of the other states.
        return ticketHeaderLayoutSet.global
    }

    override fun getDescription(context: Context): ColoredTextBuilder {
        val builder = ColoredTextBuilder()
        builder.appendStyledResource(context, R.string.status_return_trip_valid_description, R.attr.designAppSecondaryTextColor)
        return builder
    }

}
