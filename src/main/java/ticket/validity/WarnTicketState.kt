/*
 * Models a warning state of a ticket: it accepts no ticket, merges the warn header and layout
 * variants over the global ones, and shows a success-styled status text.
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

class WarnTicketState(notBefore: Date, notAfter: Date) : TicketValidity(notBefore, notAfter) {

    override fun getLabel(): String {
        return "warn"
    }

    /**
     * Always false, so this state never accepts a ticket, whether or not it is activated.
     */
    override fun isValidFor(ticket: Ticket2?): Boolean {
        return false
    }

    /**
     * A missing background or rows on the warn header is copied from the global header into that
     * object itself, which is then returned; without a warn header, the global one is returned.
     */
    override fun getTicketInfo(ticketHeaderSet: TicketHeaderData): TicketHeader {
        var parent: TicketHeader = ticketHeaderSet.global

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

    override fun getProductInfo(ticketHeaderLayoutSet: TicketHeaderConfig): TicketHeaderLayout {
        return TicketHeader2LayoutMerger.mergeLayout(ticketHeaderLayoutSet.global, ticketHeaderLayoutSet.warn)
    }

    /**
     * Uses the same status string and style attribute as the valid state.
     */
    override fun createDisplayInfo(context: Context): ColoredTextBuilder {
        val builder = ColoredTextBuilder()
        builder.appendStyledResource(context, R.string.eos_ms_rentero_ticketstatus_valid, R.attr.eos_ms_rentero_ticket_status_text_success)
        return builder
    }

}
