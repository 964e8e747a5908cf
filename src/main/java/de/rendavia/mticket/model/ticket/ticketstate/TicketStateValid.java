/*
 * Ticket state in which a ticket is inside its validity window and may be activated, built from a
 * validity begin and end. Whether activation is allowed depends on the ticket meta. The header
 * compilation and layout both merge the global settings with the valid-specific section. The
 * status line shows the valid text in success colors under the "valid" style name.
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
import de.rendavia.mticket.ticket.header.TicketHeaderCompilationMerger;
import de.rentero.mobile.android.R;

import java.util.Date;

/**
 * In this state the ticket can be activated.
 */

public class TicketStateValid extends TicketState {

    public TicketStateValid(Date validityBegin, Date validityEnd) {
        super(validityBegin, validityEnd);
    }

    /**
     * True only when meta exists, the ticket has an activation and its return trip is not yet
     * activated; e.g. hasActivation true with isReturnTripActivated true gives false, and a null
     * meta gives false without calling anything on it.
     */
    @Override
    public boolean isActivationPossible(BaseTicketMeta baseTicketMeta) {
        return baseTicketMeta != null && baseTicketMeta.hasActivation() && !baseTicketMeta.isReturnTripActivated();
    }

    /**
     * Passes the global compilation first and the valid compilation second to the merger; the
     * header is read directly, so one must be given.
     */
    @NonNull
    @Override
    public TicketHeaderCompilation getTicketHeaderCompilation(@Nullable TicketHeader ticketHeader) {
        return TicketHeaderCompilationMerger.mergeCompilation(ticketHeader.getGlobalCompilation(), ticketHeader.getValidCompilation());
    }

    @Override
    public String getCSSStyleName() {
        return "valid";
    }

    @Override
    public StatusObject getStatusObject(Context context) {
        StatusObject statusObject = new StatusObject();
        statusObject.setText(context, R.string.eos_ms_rentero_ticketstatus_valid, R.attr.eos_ms_rentero_ticket_status_text_success);
        statusObject.setColorId(R.attr.eos_ms_rentero_text_color_success);
        return statusObject;
    }

    /**
     * Same pairing for the layout: the global section plus the valid section.
     */
    @Override
    public TicketHeaderLayout getTicketHeaderLayout(TicketHeaderConfig ticketHeader2) {
        return TicketHeader2LayoutMerger.INSTANCE.mergeLayout(ticketHeader2.getGlobal(), ticketHeader2.getValid());
    }
}
