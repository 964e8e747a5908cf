/*
 * State for a ticket whose validity has not started yet. The factory passes the purchase time as
 * the begin and the validity begin as the end. The status text counts down to that end using
 * network time. Headers merge the global template with its future variant, the CSS style is
 * "future", and activation is never possible.
 */
package de.rendavia.mticket.model.ticket.ticketstate;

import android.content.Context;

import de.rendavia.mticket.di.product.MainComponentLocator;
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

public class TicketStateFuture extends TicketState {

	/**
	 * Time units in milliseconds: one minute is 60,000, one hour is 3,600,000 and one day is
	 * 86,400,000.
	 */
	private static final long MINUTE_MS = 60 * 1000;
	private static final long HOUR_MS = MINUTE_MS * 60;
	private static final long DAY_MS = HOUR_MS * 24;

	public TicketStateFuture(Date begin, Date end) {
		super(begin, end);
	}

	@Override
	public StatusObject getStatusObject(Context context) {
		StatusObject statusObject = new StatusObject();
		long networkTime = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils().getNetworkTime();
		// Uses network time from the main component, not the time the factory evaluated, so the
		// countdown reflects the moment of display.
		long diffToBegin = getEnd().getTime() - networkTime;
		statusObject.setText(context, formatFutureTime(context, diffToBegin), R.attr.eos_ms_rentero_ticket_status_text_loading);
		statusObject.setColorId(R.attr.eos_ms_rentero_text_color_loading);
		return statusObject;
	}

	/**
	 * Chooses the largest unit that fits. Days and hours are truncated, so 2.9 days gives "2" and
	 * 3.5 hours (12,600,000 ms) gives "3". Below two units the singular text is used.
	 */
	private static CharSequence formatFutureTime(Context context, long diffToBegin) {
		String result;
		if (diffToBegin >= DAY_MS) {
			if (diffToBegin < 2 * DAY_MS) {
				result = context.getString(R.string.eos_ms_rentero_ticketstatus_valid_in_one_day);
			}
			else {
				result = context.getString(R.string.eos_ms_rentero_ticketstatus_valid_in_days, String.valueOf(diffToBegin / DAY_MS));
			}
		}
		else {
			if (diffToBegin >= HOUR_MS) {
				if (diffToBegin < 2 * HOUR_MS) {
					result = context.getString(R.string.eos_ms_rentero_ticketstatus_valid_in_one_hour);
				}
				else {
					result = context.getString(R.string.eos_ms_rentero_ticketstatus_valid_in_hours, String.valueOf(
							diffToBegin / HOUR_MS));
				}
			}
			else {
				// Any remaining value under two minutes, including zero or negative, gives the
				// one-minute text.
				if (diffToBegin < 2 * MINUTE_MS) {
					result = context.getString(R.string.eos_ms_rentero_ticketstatus_validity_in_one_minute);
				}
				else {
					// Minutes round up. For example, 150,000 ms (2.5 minutes) becomes (150,000 +
					// 59,999) / 60,000 = 3.
					result = context.getString(R.string.eos_ms_rentero_ticketstatus_validity_in_minutes, String.valueOf(
							((diffToBegin + MINUTE_MS - 1) / MINUTE_MS)));
				}
			}
		}
		// The chosen phrase is wrapped in the outer "valid in" format string.
		return context.getString(R.string.eos_ms_rentero_ticketstatus_valid_in, result);
	}

	@Override
	public TicketHeaderCompilation getTicketHeaderCompilation(final TicketHeader templateRes) {

		return TicketHeaderCompilationMerger.mergeCompilation(templateRes.getGlobalCompilation(), templateRes.getFutureCompilation());
	}

	@Override
	public TicketHeaderLayout getTicketHeaderLayout(final TicketHeaderConfig templateRes) {
		return TicketHeader2LayoutMerger.INSTANCE.mergeLayout(templateRes.getGlobal(), templateRes.getFuture());
	}

	@Override
	public String getCSSStyleName() {
		return "future";
	}

	@Override
	public boolean isActivationPossible(final BaseTicketMeta ticketMeta) {
		return false;
	}
}
