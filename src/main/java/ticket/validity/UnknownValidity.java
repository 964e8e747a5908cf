/*
 * TicketValidity subclass that, unlike its siblings, returns real header data: the global layout
 * from the config and the global header from the data. Its display text is the literal Unknown
 * with the error status attribute. It still has no label and never accepts a ticket.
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

public final class UnknownValidity extends TicketValidity {
    @Override
    public final ColoredTextBuilder createDisplayInfo(Context context) {
        ColoredTextBuilder coloredTextBuilder = new ColoredTextBuilder();
        coloredTextBuilder.appendStyled(context, R.attr.eos_ms_rentero_ticket_status_text_error, "Unknown");
        return coloredTextBuilder;
    }

    @Override
    public final String getLabel() {
        return null;
    }

    @Override
    public final TicketHeaderLayout getProductInfo(TicketHeaderConfig ticketHeaderConfig) {
        // A null config yields null instead of failing.
        if (ticketHeaderConfig == null) {
            return null;
        }
        return ticketHeaderConfig.getGlobal();
    }

    @Override
    public final TicketHeader getTicketInfo(TicketHeaderData ticketHeaderData) {
        // No null guard here, unlike getProductInfo, so a null argument throws
        // NullPointerException.
        return ticketHeaderData.getGlobal();
    }

    @Override
    public final boolean isValidFor(Ticket2 ticket2) {
        return false;
    }

    public UnknownValidity(Date date, Date date2) {
        super(date, date2);
    }
}
