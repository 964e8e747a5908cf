/*
 * Models a ticket whose validity has not started yet. It never accepts a ticket and picks the
 * future header and layout variants on top of the global ones. It builds a countdown text whose
 * unit (days, hours or minutes) depends on how many milliseconds remain, measured against the main
 * component's network time.
 */
package ticket.validity

import android.content.Context
import android.text.format.DateUtils
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.ticket.header.TicketHeader2LayoutMerger
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.model.ticket.TicketHeader
import de.rendavia.mticket.model.ticket.TicketHeaderLayout
import de.rendavia.mticket.model.ticket.TicketHeaderConfig
import de.rendavia.mticket.model.ticket.TicketHeaderData
import java.util.Date
import text.style.ColoredTextBuilder

class FutureTicketState(notBefore: Date, notAfter: Date) : TicketValidity(notBefore, notAfter) {

    override fun getLabel(): String {
        return "future"
    }

    /**
     * Always false, whatever ticket is passed, so a not-yet-started ticket is never accepted.
     */
    override fun isValidFor(ticket: Ticket2?): Boolean {
        return false
    }

    /**
     * A missing background or rows on the future header is copied from the global header into that
     * object itself, which is then returned; with no future header, the global one is returned
     * unchanged.
     */
    override fun getTicketInfo(ticketHeaderSet: TicketHeaderData): TicketHeader {
        var parent: TicketHeader = ticketHeaderSet.global

        val child = ticketHeaderSet.getFuture()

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
        return TicketHeader2LayoutMerger.mergeLayout(ticketHeaderLayoutSet.global, ticketHeaderLayoutSet.future)
    }

    override fun createDisplayInfo(context: Context): ColoredTextBuilder {
        val builder = ColoredTextBuilder()
        val now: Long = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils().getNetworkTime()
        // Time left until notAfter, measured with the network time of the main component rather than
        // the raw system clock.
        val diffMs = end.time - now
        var remainingStr = ""
        // At least one day shows days, at least one hour shows hours, anything less shows minutes;
        // day and hour counts are floored, so 3 days 5 hours shows 3.
        if (diffMs >= DateUtils.DAY_IN_MILLIS) {
            if (diffMs < DateUtils.DAY_IN_MILLIS * 2) {
                remainingStr = context.getString(R.string.eos_ms_rentero_ticketstatus_valid_in_one_day)
            } else {
                remainingStr = context.getString(R.string.eos_ms_rentero_ticketstatus_valid_in_days, ((diffMs / DateUtils.DAY_IN_MILLIS).toString()))
            }
        } else if (diffMs >= DateUtils.HOUR_IN_MILLIS) {
            if (diffMs < DateUtils.HOUR_IN_MILLIS * 2) {
                remainingStr = context.getString(R.string.eos_ms_rentero_ticketstatus_valid_in_one_hour)
            } else {
                remainingStr = context.getString(R.string.eos_ms_rentero_ticketstatus_valid_in_hours, ((diffMs / DateUtils.HOUR_IN_MILLIS).toString()))
            }
        } else if (diffMs < DateUtils.MINUTE_IN_MILLIS * 2) {
            remainingStr = context.getString(R.string.eos_ms_rentero_ticketstatus_validity_in_one_minute)
        } else {
            // Minutes round up: 150,000 ms (2.5 min) gives (150000 + 59999) / 60000 = 3, while
            // exactly 120,000 ms gives 2.
            remainingStr = context.getString(R.string.eos_ms_rentero_ticketstatus_validity_in_minutes, (((diffMs + DateUtils.MINUTE_IN_MILLIS - 1) / DateUtils.MINUTE_IN_MILLIS).toString()))
        }
        // The chosen phrase is wrapped in the outer valid-in string and styled with the loading
        // attribute.
        builder.appendStyled(context, R.attr.eos_ms_rentero_ticket_status_text_loading,
                context.getString(R.string.eos_ms_rentero_ticketstatus_valid_in, remainingStr))
        return builder
    }

}
