package ticket.validity

import android.content.Context
import android.text.format.DateUtils
import app.core.RequestHeaders
import app.util.ErrorFactory
import de.rendavia.mticket.model.ticket.Ticket
import de.rendavia.mticket.model.ticket.TicketHeader
import de.rendavia.mticket.model.ticket.TicketHeaderLayout
import de.rendavia.mticket.model.ticket.TicketHeaderLayoutSet
import de.rendavia.mticket.model.ticket.TicketHeaderSet
import java.util.Date
import text.style.ColoredTextBuilder

/**
 * State for a ticket whose window has not started; it never counts as valid.
 */
class FutureTicketState(notBefore: Date, notAfter: Date) : TicketValidity(notBefore, notAfter) {

    override fun getLabel(): String {
        return "future"
    }

    override fun isValidFor(ticket: Ticket?): Boolean {
        return false
    }

    override fun getTicketHeader(ticketHeaderSet: TicketHeaderSet): TicketHeader {
        var parent: TicketHeader = ticketHeaderSet.global

        // A state-specific header overrides the global one, with missing background and rows
        // filled from global. Note this writes into the child object itself.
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

    override fun getTicketHeaderLayout(ticketHeaderLayoutSet: TicketHeaderLayoutSet): TicketHeaderLayout {
        return ErrorFactory.merge(ticketHeaderLayoutSet.global, ticketHeaderLayoutSet.future)
    }

    override fun getDescription(context: Context): ColoredTextBuilder {
        val builder = ColoredTextBuilder()
        val now: Long = RequestHeaders.getInstance(context).getClock().currentTimeMillis()
        // Time left until notAfter, measured with the app clock from RequestHeaders rather than
        // the raw system clock.
        val diffMs = notAfter.time - now
        var remainingStr = ""
        if (diffMs >= DateUtils.DAY_IN_MILLIS) {
            if (diffMs < DateUtils.DAY_IN_MILLIS * 2) {
                remainingStr = context.getString(R.string.status_future_remaining_one_day)
            } else {
                // Whole days, truncated: 2.9 days shows as 2.
                remainingStr = context.getString(R.string.status_future_remaining_multiple_days, ((diffMs / DateUtils.DAY_IN_MILLIS).toString()))
            }
        } else if (diffMs >= DateUtils.HOUR_IN_MILLIS) {
            if (diffMs < DateUtils.HOUR_IN_MILLIS * 2) {
                remainingStr = context.getString(R.string.status_future_remaining_one_hour)
            } else {
                remainingStr = context.getString(R.string.status_future_remaining_multiple_hours, ((diffMs / DateUtils.HOUR_IN_MILLIS).toString()))
            }
        } else if (diffMs < DateUtils.MINUTE_IN_MILLIS * 2) {
            remainingStr = context.getString(R.string.status_future_remaining_one_minute)
        } else {
            // Minutes round up: 150000 ms (2.5 min) becomes (150000 + 59999) / 60000 = 3.
            remainingStr = context.getString(R.string.status_future_remaining_multiple_minutes, (((diffMs + DateUtils.MINUTE_IN_MILLIS - 1) / DateUtils.MINUTE_IN_MILLIS).toString()))
        }
        builder.appendStyled(context, R.attr.designAppNeutralTextColor,
                context.getString(R.string.status_future_description, remainingStr))
        return builder
    }

}
