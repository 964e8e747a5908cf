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
 * State for a ticket inside its validity window.
 */
class ValidTicketState(notBefore: Date, notAfter: Date) : TicketValidity(notBefore, notAfter) {

    override fun getLabel(): String {
        return "valid"
    }

    override fun isValidFor(ticket: Ticket?): Boolean {
        // Requires a non-null, activated ticket without return-trip validity.
        return (null != ticket && ticket.isActivated && !ticket.hasReturnTripValidity)
    }

    override fun getTicketHeader(ticketHeaderSet: TicketHeaderSet): TicketHeader {
        var parent: TicketHeader = ticketHeaderSet.global

        // Valid header overrides global; its null background and rows are filled in place from
        // global.
        val child = ticketHeaderSet.getValid()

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
        // Global layout merged with the valid-specific layout.
        return ErrorFactory.merge(ticketHeaderLayoutSet.global, ticketHeaderLayoutSet.valid)
    }

    override fun getDescription(context: Context): ColoredTextBuilder {
        val builder = ColoredTextBuilder()
        builder.appendStyledResource(context, R.string.status_valid_description, R.attr.designAppSecondaryTextColor)
        return builder
    }

}
