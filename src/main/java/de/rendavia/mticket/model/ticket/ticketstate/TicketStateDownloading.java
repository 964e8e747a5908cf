/*
 * State returned whenever the ticket metadata reports it is loading; the factory checks this
 * before anything else, so even an expired ticket shows as downloading while loading. The status
 * shows the loading text and colour. All header and style methods return null, and activation is
 * never allowed.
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

public class TicketStateDownloading extends TicketState {

	/**
	 * The begin is the evaluation time supplied by the factory; the end is always null.
	 */
	public TicketStateDownloading(final Date begin) {
		super(begin, null);
	}

	@Override
	public StatusObject getStatusObject(final Context context) {
		StatusObject statusObject = new StatusObject();
		statusObject.setText(context, R.string.eos_ms_rentero_ticketstatus_loading, R.attr.eos_ms_rentero_ticket_status_text_loading);
		statusObject.setColorId(R.attr.eos_ms_rentero_text_color_loading);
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
