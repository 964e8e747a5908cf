/*
 * Models an invalid ticket: it accepts no ticket, falls back from the invalid header and layout
 * variants to the global ones, and shows a single error-styled status text.
 */
package ticket.validity

import android.content.Context
import de.rendavia.mticket.ticket.header.TicketHeader2LayoutMerger
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.model.ticket.TicketHeader
import de.rendavia.mticket.model.ticket.TicketHeaderLayout
import de.rendavia.mticket.model.ticket.TicketHeaderConfig
import de.rendavia.mticket.model.ticket.TicketHeaderData
import java.util.Date
import text.style.ColoredTextBuilder

/**
 * Unlike the other states, notAfter may be null here and is passed on to the base class as is.
 */
class InvalidTicketState(notBefore: Date, notAfter: Date?) : TicketValidity(notBefore, notAfter) {

    override fun getLabel(): String {
        return "invalid"
    }

    override fun isValidFor(ticket: Ticket2?): Boolean {
        return false
    }

    /**
     * A missing background or rows on the invalid header is copied from the global header into
     * that object itself before it is returned; with no invalid header, the global one is
     * returned.
     */
    override fun getTicketInfo(ticketHeaderSet: TicketHeaderData): TicketHeader {
        var parent: TicketHeader = ticketHeaderSet.global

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

    override fun getProductInfo(ticketHeaderLayoutSet: TicketHeaderConfig): TicketHeaderLayout {
        return TicketHeader2LayoutMerger.mergeLayout(ticketHeaderLayoutSet.global, ticketHeaderLayoutSet.invalid)
    }

    override fun createDisplayInfo(context: Context): ColoredTextBuilder {
        val builder = ColoredTextBuilder()
        builder.appendStyledResource(context, R.string.eos_ms_rentero_ticketstatus_invalid, R.attr.eos_ms_rentero_ticket_status_text_error)
        return builder
    }

}
