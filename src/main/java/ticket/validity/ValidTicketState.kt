/*
 * Models a valid ticket: it accepts activated tickets without return-trip validity, merges the
 * valid header and layout variants over the global ones, and shows a success-styled status text.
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

class ValidTicketState(notBefore: Date, notAfter: Date) : TicketValidity(notBefore, notAfter) {

    override fun getLabel(): String {
        return "valid"
    }

    /**
     * A null ticket, a ticket that is not activated and a ticket with return-trip validity all
     * give false.
     */
    override fun isValidFor(ticket: Ticket2?): Boolean {
        return (null != ticket && ticket.isActivated && !ticket.hasReturnTripValidity())
    }

    /**
     * A missing background or rows on the valid header is copied from the global header into that
     * object itself, which is then returned; with no valid header, the global one is returned.
     */
    override fun getTicketInfo(ticketHeaderSet: TicketHeaderData): TicketHeader {
        var parent: TicketHeader = ticketHeaderSet.global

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

    /**
     * The layout comes from merging the global layout with the valid one.
     */
    override fun getProductInfo(ticketHeaderLayoutSet: TicketHeaderConfig): TicketHeaderLayout {
        return TicketHeader2LayoutMerger.mergeLayout(ticketHeaderLayoutSet.global, ticketHeaderLayoutSet.valid)
    }

    override fun createDisplayInfo(context: Context): ColoredTextBuilder {
        val builder = ColoredTextBuilder()
        builder.appendStyledResource(context, R.string.eos_ms_rentero_ticketstatus_valid, R.attr.eos_ms_rentero_ticket_status_text_success)
        return builder
    }

}
