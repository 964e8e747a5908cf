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
 * Warning state; isValidFor is always false.
 */
class WarnTicketState(notBefore: Date, notAfter: Date) : TicketValidity(notBefore, notAfter) {

    override fun getLabel(): String {
        return "warn"
    }

    override fun isValidFor(ticket: Ticket?): Boolean {
        return false
    }

    override fun getTicketHeader(ticketHeaderSet: TicketHeaderSet): TicketHeader {
        var parent: TicketHeader = ticketHeaderSet.global

        // Warn header inherits missing background and rows from global, written into the child.
        val child = ticketHeaderSet.getWarn()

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
        return ErrorFactory.merge(ticketHeaderLayoutSet.global, ticketHeaderLayoutSet.warn)
    }

    override fun getDescription(context: Context): ColoredTextBuilder {
        val builder = ColoredTextBuilder()
        // Reuses the valid description text and colour.
        builder.appendStyledResource(context, R.string.status_valid_description, R.attr.designAppSecondaryTextColor)
        return builder
    }

}
