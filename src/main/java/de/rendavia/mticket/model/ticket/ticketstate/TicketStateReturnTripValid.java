/*
 * Describes a ticket whose return trip is currently valid, as one TicketState built from a
 * validity begin and end date. It refuses activation, uses the "return_trip_valid" style name and
 * shows a success-colored status line. Its header is built from the global settings, with the
 * return-trip-valid layout section merged onto the global layout.
 */
package de.rendavia.mticket.model.ticket.ticketstate;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.mticket.fragment.ticketlist.StatusObject;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketHeader;
import de.rendavia.mticket.model.ticket.TicketHeaderConfig;
import de.rendavia.mticket.model.ticket.TicketHeaderCompilation;
import de.rendavia.mticket.model.ticket.TicketHeaderLayout;
import de.rendavia.mticket.ticket.header.TicketHeader2LayoutMerger;
import de.rentero.mobile.android.R;

import java.util.Date;

public class TicketStateReturnTripValid extends TicketState {

    public TicketStateReturnTripValid(Date validityBegin, Date validityEnd) {
        super(validityBegin, validityEnd);
    }

    /**
     * Refused whatever the ticket meta says, since the meta is never inspected.
     */
    @Override
    public boolean isActivationPossible(BaseTicketMeta baseTicketMeta) {
        return false;
    }

    /**
     * Uses only the header's global compilation, with no state-specific part; the header is read
     * directly, so callers need to pass one.
     */
    @NonNull
    @Override
    public TicketHeaderCompilation getTicketHeaderCompilation(@Nullable TicketHeader ticketHeader) {
        return ticketHeader.getGlobalCompilation();
    }

    @Override
    public String getCSSStyleName() {
        return "return_trip_valid";
    }

    @Override
    public StatusObject getStatusObject(Context context) {
        StatusObject statusObject = new StatusObject();
        statusObject.setText(context, R.string.eos_ms_rentero_ticketstatus_return_trip_valid, R.attr.eos_ms_rentero_ticket_status_text_success);
        statusObject.setColorId(R.attr.eos_ms_rentero_text_color_success);
        return statusObject;
    }

    /**
     * Merges the global layout with the return-trip-valid section through the shared merger
     * instance; the config is read directly, so it must be non-null.
     */
    @Override
    public TicketHeaderLayout getTicketHeaderLayout(TicketHeaderConfig ticketHeader2) {
        return TicketHeader2LayoutMerger.INSTANCE.mergeLayout(ticketHeader2.getGlobal(), ticketHeader2.getReturnTripValid());
    }
}
