/*
 * State for an entry that has no template yet, is not expired, has no download error and belongs
 * to this device. Its status shows the not-yet-loaded text in the loading colour. It offers no
 * header compilation, layout or CSS style (all null), so header rendering code must handle null.
 * Activation is never possible here.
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

/**
 * State which indicates that a new entry is present, but it has not been loaded yet.
 */
public class TicketStateDownloadPending extends TicketState {

	/**
	 * The end is always null; the factory passes the moment the state was computed as the begin.
	 */
	public TicketStateDownloadPending(final Date begin) {
		super(begin, null);
	}

	@Override
	public StatusObject getStatusObject(final Context context) {
		StatusObject statusObject = new StatusObject();

		statusObject.setText(context, R.string.eos_ms_rentero_ticketstatus_not_yet_loaded, R.attr.eos_ms_rentero_ticket_status_text_loading);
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
