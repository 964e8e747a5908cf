/*
 * Models a ticket whose return trip is valid: isValidFor accepts no ticket, its own header variant
 * is picked over the global one, and it shows a success-styled status text.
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

class ReturnTripValidState(notBefore: Date, notAfter: Date) : TicketValidity(notBefore, notAfter) {

    override fun getLabel(): String {
        return "return_trip_valid"
    }

    override fun isValidFor(ticket: Ticket2?): Boolean {
        return false
    }

    /**
     * A missing background or rows on the return-trip-valid header is filled from the global
     * header on that object itself; with no such header, the global one is returned.
     */
    override fun getTicketInfo(ticketHeaderSet: TicketHeaderData): TicketHeader {
        var parent: TicketHeader = ticketHeaderSet.global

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

    /**
     * No return-trip layout is merged in; the global layout is returned directly.
     */
    override fun getProductInfo(ticketHeaderLayoutSet: TicketHeaderConfig): TicketHeaderLayout {
        return ticketHeaderLayoutSet.global
    }

    override fun createDisplayInfo(context: Context): ColoredTextBuilder {
        val builder = ColoredTextBuilder()
        builder.appendStyledResource(context, R.string.eos_ms_rentero_ticketstatus_return_trip_valid, R.attr.eos_ms_rentero_ticket_status_text_success)
        return builder
    }

}
