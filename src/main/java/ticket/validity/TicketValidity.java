/*
 * Abstract base that stores a begin date and an optional end date and leaves display text, label,
 * header lookups and the validity check to subclasses. The dates are set once in the constructor
 * and only read afterwards.
 */
package ticket.validity;

import android.content.Context;

import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.model.ticket.TicketHeader;
import de.rendavia.mticket.model.ticket.TicketHeaderConfig;
import de.rendavia.mticket.model.ticket.TicketHeaderData;
import de.rendavia.mticket.model.ticket.TicketHeaderLayout;

import text.style.ColoredTextBuilder;

import java.util.Date;

public abstract class TicketValidity {
    private final Date begin;
    /**
     * May be null; hasEnd tests exactly this, so a period with no end is one built with a null
     * second date.
     */
    private final Date end;

    public abstract ColoredTextBuilder createDisplayInfo(Context context);

    public abstract String getLabel();

    public abstract TicketHeaderLayout getProductInfo(TicketHeaderConfig ticketHeaderConfig);

    public abstract TicketHeader getTicketInfo(TicketHeaderData ticketHeaderData);

    public abstract boolean isValidFor(Ticket2 ticket2);

    public final Date getBegin() {
        return this.begin;
    }

    public final Date getEnd() {
        return this.end;
    }

    public final boolean hasEnd() {
        return this.end != null;
    }

    /**
     * The first date becomes begin and the second becomes end; neither is checked for null or for
     * order.
     */
    public TicketValidity(Date date, Date date2) {
        this.begin = date;
        this.end = date2;
    }

    /**
     * Uses the concrete subclass's simple name, so a DayValidity with no end prints as DayValidity
     * {begin=..., end=null}.
     */
    @Override
    public final String toString() {
        return getClass().getSimpleName() + " {begin=" + this.begin + ", end=" + this.end + "}";
    }
}
