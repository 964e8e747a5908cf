package ticket.validity

import android.content.Context
import app.util.ErrorFactory
import de.rendavia.mticket.model.ticket.Ticket
import de.rendavia.mticket.model.ticket.TicketHeader
import de.rendavia.mticket.model.ticket.TicketHeaderLayout
import de.rendavia.mticket.model.ticket.TicketHeaderLayoutSet
import de.rendavia.mticket.model.ticket.TicketHeaderSet
import java.util.Date
import text.style.ColoredTextBuilder

/**
 * State for a ticket that cannot be used; isValidFor is always false.
 */
class InvalidTicketState(notBefore: Date, notAfter: Date) : TicketValidity(notBefore, notAfter) {

    override fun getLabel(): String {
        return "invalid"
    }

    override fun isValidFor(ticket: Ticket?): Boolean {
        return false
    }

    override fun getTicketHeader(ticketHeaderSet: TicketHeaderSet): TicketHeader {
        var parent: TicketHeader = ticketHeaderSet.global

        // Invalid header overrides global; missing background and rows are copied from global into
        // the child, mutating it.
        val child = ticketHeaderSet.getInvalid()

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
        // Global layout combined with the invalid-specific layout.
        return ErrorFactory.merge(ticketHeaderLayoutSet.global, ticketHeaderLayoutSet.invalid)
    }

    override fun getDescription(context: Context): ColoredTextBuilder {
        val builder = ColoredTextBuilder()
        // Fixed text drawn in the error colour.
        builder.appendStyledResource(context, R.string.status_invalid_description, R.attr.designAppErrorTextColor)
        return builder
    }

}
