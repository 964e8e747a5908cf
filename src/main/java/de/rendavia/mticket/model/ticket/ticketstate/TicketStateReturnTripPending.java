/*
 * State for an activated ticket whose return trip can still be activated. The factory sets the
 * begin to the validity end and the end to the display valid end. The header compilation is the
 * global one returned unmerged, while the layout merges the global layout with the
 * return-trip-pending variant. It is the only state shown here whose activation check can return
 * true.
 */
package de.rendavia.mticket.model.ticket.ticketstate;

import android.content.Context;

import de.rendavia.mticket.fragment.ticketlist.StatusObject;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketHeader;
import de.rendavia.mticket.model.ticket.TicketHeaderConfig;
import de.rendavia.mticket.model.ticket.TicketHeaderCompilation;
import de.rendavia.mticket.model.ticket.TicketHeaderLayout;
import de.rendavia.mticket.ticket.header.TicketHeader2LayoutMerger;
import de.rentero.mobile.android.R;

import java.util.Date;

/**
 * The return trip activation is pending.
 */

public class TicketStateReturnTripPending extends TicketState {

	public TicketStateReturnTripPending(final Date begin, final Date end) {
		super(begin, end);
	}

	@Override
	public StatusObject getStatusObject(final Context context) {
		StatusObject statusObject = new StatusObject();
		statusObject.setText(context, R.string.eos_ms_rentero_ticketstatus_return_trip_activation_pending, R.attr.eos_ms_rentero_ticket_status_text_loading);
		statusObject.setColorId(R.attr.eos_ms_rentero_text_color_loading);
		return statusObject;
	}

	@Override
	public TicketHeaderCompilation getTicketHeaderCompilation(final TicketHeader templateRes) {
		return templateRes.getGlobalCompilation();
	}

	@Override
	public TicketHeaderLayout getTicketHeaderLayout(final TicketHeaderConfig templateRes) {
		return TicketHeader2LayoutMerger.INSTANCE.mergeLayout(templateRes.getGlobal(), templateRes.getReturnTripActivationPending());
	}

	@Override
	public String getCSSStyleName() {
		return "return_trip_activation_pending";
	}

	@Override
	public boolean isActivationPossible(final BaseTicketMeta ticketMeta) {
		// Returns false for null metadata. Otherwise it needs an existing activation and a return
		// trip that has not been activated yet, matching the conditions under which the factory
		// can reach isReturnTripPending.
		return ticketMeta != null && ticketMeta.hasActivation() && !ticketMeta.isReturnTripActivated();
	}
}
