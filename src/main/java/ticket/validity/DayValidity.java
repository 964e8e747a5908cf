/*
 * TicketValidity subclass that only supplies display text; its dates live in the base class, and
 * label, product layout and ticket header all return null, so callers must check each for null.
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

public final class DayValidity extends TicketValidity {
    @Override
    public final ColoredTextBuilder createDisplayInfo(Context context) {
        ColoredTextBuilder coloredTextBuilder = new ColoredTextBuilder();
        // Fills a new builder on each call with one styled entry, using 2132017811 and the loading
        // status attribute that WeekValidity also uses.
        coloredTextBuilder.appendStyledResource(context, 2132017811, R.attr.eos_ms_rentero_ticket_status_text_loading);
        return coloredTextBuilder;
    }

    @Override
    public final String getLabel() {
        return null;
    }

    @Override
    public final TicketHeaderLayout getProductInfo(TicketHeaderConfig ticketHeaderConfig) {
        return null;
    }

    @Override
    public final TicketHeader getTicketInfo(TicketHeaderData ticketHeaderData) {
        return null;
    }

    @Override
    public final boolean isValidFor(Ticket2 ticket2) {
        // Rejects every ticket, null included, without reading it.
        return false;
    }

    public DayValidity(Date date, Date date2) {
        super(date, date2);
    }
}
