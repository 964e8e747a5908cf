/*
 * State for a ticket with no template that is not assigned to this device and has no device id at
 * all. The factory uses it instead of WrongDevice when no id exists. The status uses the no-device
 * text with the wrong-device styling. There is no header compilation, layout or CSS style (all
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

public class TicketStateNoDevice extends TicketState {

	/**
	 * The begin is the factory's evaluation time; the end is always null.
	 */
	public TicketStateNoDevice(final Date begin) {
		super(begin, null);
	}

	@Override
	public StatusObject getStatusObject(final Context context) {
		StatusObject statusObject = new StatusObject();
		statusObject.setText(context, R.string.eos_ms_rentero_ticketstatus_no_device, R.attr.eos_ms_rentero_ticket_status_text_wrong_device);
		statusObject.setColorId(R.attr.eos_ms_rentero_text_color_wrong_device);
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
