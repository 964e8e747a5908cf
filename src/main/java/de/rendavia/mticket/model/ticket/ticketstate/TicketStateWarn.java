/*
 * Ticket state flagged as a warning, built from a validity begin and end. It refuses activation
 * and merges the global header compilation and layout with their warn sections. Its status line
 * uses the same valid text and success colors as the valid state, so the "warn" style name and the
 * header sections are what set it apart.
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

public class TicketStateWarn extends TicketState {

    public TicketStateWarn(Date validityBegin, Date validityEnd) {
        super(validityBegin, validityEnd);
    }

    /**
     * False regardless of the ticket meta.
     */
    @Override
    public boolean isActivationPossible(BaseTicketMeta baseTicketMeta) {
        return false;
    }

    /**
     * Global compilation first, warn compilation second; the header is read directly, so one must
     * be passed.
     */
    @NonNull
    @Override
    public TicketHeaderCompilation getTicketHeaderCompilation(@Nullable TicketHeader ticketHeader) {
        return TicketHeaderCompilationMerger.mergeCompilation(ticketHeader.getGlobalCompilation(), ticketHeader.getWarnCompilation());
    }

    @Override
    public String getCSSStyleName() {
        return "warn";
    }

    /**
     * Uses the same string resource and attributes as the valid state, so this status line on its
     * own reads as valid.
     */
    @Override
    public StatusObject getStatusObject(Context context) {
        StatusObject statusObject = new StatusObject();
        statusObject.setText(context, R.string.eos_ms_rentero_ticketstatus_valid, R.attr.eos_ms_rentero_ticket_status_text_success);
        statusObject.setColorId(R.attr.eos_ms_rentero_text_color_success);
        return statusObject;
    }

    @Override
    public TicketHeaderLayout getTicketHeaderLayout(TicketHeaderConfig ticketHeader2) {
        return TicketHeader2LayoutMerger.INSTANCE.mergeLayout(ticketHeader2.getGlobal(), ticketHeader2.getWarn());
    }
}
