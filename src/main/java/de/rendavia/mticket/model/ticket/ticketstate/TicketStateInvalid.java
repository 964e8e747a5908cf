/*
 * State shown once a ticket is past its validity or its activation window. The begin is the
 * effective or display validity end, and the end is always null. The status combines the invalid
 * text with the disabled text attribute and the loading colour. Headers merge the global template
 * with the invalid variant, the CSS style is "invalid", and activation is never possible.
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
import de.rendavia.mticket.ticket.header.TicketHeaderCompilationMerger;
import de.rentero.mobile.android.R;

import java.util.Date;

public class TicketStateInvalid extends TicketState {

	public TicketStateInvalid(Date begin) {
		super(begin, null);
	}

	@Override
	public StatusObject getStatusObject(Context context) {
		StatusObject statusObject = new StatusObject();
		statusObject.setText(context, R.string.eos_ms_rentero_ticketstatus_invalid, R.attr.eos_ms_rentero_ticket_status_text_disabled);
		statusObject.setColorId(R.attr.eos_ms_rentero_text_color_loading);
		return statusObject;
	}

	@Override
	public TicketHeaderCompilation getTicketHeaderCompilation(final TicketHeader templateRes) {

		// Merges the global compilation with the invalid-specific one.
		// TicketHeaderCompilationMerger decides how the two are combined.
		return TicketHeaderCompilationMerger.mergeCompilation(templateRes.getGlobalCompilation(), templateRes.getInvalidCompilation());
	}

	@Override
	public TicketHeaderLayout getTicketHeaderLayout(final TicketHeaderConfig templateRes) {
		return TicketHeader2LayoutMerger.INSTANCE.mergeLayout(templateRes.getGlobal(), templateRes.getInvalid());
	}

	@Override
	public String getCSSStyleName() {
		return "invalid";
	}

	@Override
	public boolean isActivationPossible(final BaseTicketMeta ticketMeta) {
		return false;
	}
}
