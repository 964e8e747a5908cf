/*
 * State for a ticket whose template is missing, which is not yet expired and which had a download
 * error. Its status uses the load-error text and colour. Unlike the other states shown here, it
 * also sets a button background drawable. There is no header compilation, layout or CSS style (all
 * null), and activation is never possible.
 */
package de.rendavia.mticket.model.ticket.ticketstate;

import android.content.Context;

import de.rendavia.mticket.fragment.ticketlist.StatusObject;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketHeader;
import de.rendavia.mticket.model.ticket.TicketHeaderConfig;
import de.rendavia.mticket.model.ticket.TicketHeaderCompilation;
import de.rendavia.mticket.model.ticket.TicketHeaderLayout;
import de.rentero.mobile.android.R;

import java.util.Date;

public class TicketStateError extends TicketState {

	/**
	 * The begin is the evaluation time from the factory; the end is always null.
	 */
	public TicketStateError(Date begin) {
		super(begin, null);
	}

	@Override
	public StatusObject getStatusObject(Context context) {
		StatusObject statusObject = new StatusObject();
		statusObject.setText(context, R.string.eos_ms_rentero_ticketstatus_load_error, R.attr.eos_ms_rentero_ticket_status_text_error);
		statusObject.setColorId(R.attr.eos_ms_rentero_text_color_error);
		statusObject.setButtonBackgroundId(R.drawable.eos_ms_rentero_ic_action_overflow_light_horizontal_error);
		return statusObject;
	}

	@Override
	public TicketHeaderCompilation getTicketHeaderCompilation(final TicketHeader templateRes) {
		return null;
	}

	@Override
	public TicketHeaderLayout getTicketHeaderLayout(final TicketHeaderConfig templateRes) {
		return null;
	}

	@Override
	public String getCSSStyleName() {
		return null;
	}

	@Override
	public boolean isActivationPossible(final BaseTicketMeta ticketMeta) {
		return false;
	}
}
