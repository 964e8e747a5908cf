/*
 * Non-instantiable helper that maps ticket metadata plus a current time and a warn time to exactly
 * one TicketState. The checks run in a fixed order: first loading, then missing template, then
 * future, warn and activation, and finally plain validity and expiry. The first match wins, so
 * reordering the checks changes which state a ticket shows. Tickets with an activation take a
 * separate branch that handles return trips.
 */
package de.rendavia.mticket.model.ticket.ticketstate;

import android.content.Context;

import de.rendavia.mticket.model.ticket.BaseTicketMeta;

import java.util.Date;

public class TicketStateFactory {

	private TicketStateFactory() {
		/* do nothing */
	}

	/**
	 * Returns a new state object on every call and keeps no state between calls. ticketMeta and
	 * currentDate must be non-null.
	 */
	public static TicketState getCurrentState(final Context context, final Date currentDate, final BaseTicketMeta ticketMeta, final int warnTime) {
		if (ticketMeta.isLoading()) {
			return new TicketStateDownloading(currentDate);
		}

		// A missing template matters only while the ticket is not expired. An expired ticket
		// without a template falls through to the time-based checks below.
		if (!ticketMeta.hasTemplate() && !ticketMeta.isExpired(currentDate.getTime())) {

			if (ticketMeta.hasDownloadError()) {
				return new TicketStateError(currentDate);
			}

			// A foreign device id gives WrongDevice, and no id at all gives NoDevice. Both take
			// priority over DownloadPending.
			if (!ticketMeta.isTicketForThisDevice(context)) {
				if (ticketMeta.hasAnyDeviceId()) {
					return new TicketStateWrongDevice(currentDate);
				}
				else {
					return new TicketStateNoDevice(currentDate);
				}
			}

			return new TicketStateDownloadPending(currentDate);
		}

		// For Future, the begin is the purchase time and the end is the validity begin;
		// TicketStateFuture counts down to that end.
		if (ticketMeta.isFuture(currentDate.getTime())) {
			return new TicketStateFuture(new Date(ticketMeta.getPurchaseDatetime()), new Date(ticketMeta.getValidityBegin()));
		}

		// The warn check runs before the activation check, so an activated ticket still inside its
		// warn window shows as warning.
		if (ticketMeta.isWarn(currentDate.getTime(), warnTime)) {
			return new TicketStateWarn(new Date(ticketMeta.getPurchaseDatetime()), new Date(ticketMeta.getWarnTimeEnd(warnTime)));
		}

		if (ticketMeta.hasActivation()) {
			return getCurrentStateWithActivation(currentDate, ticketMeta, warnTime);
		}

		if (ticketMeta.isValid(currentDate.getTime())) {
			Date stateBegin;
			// Picks the later of warn end and validity begin. For example, a warn end of 10:05
			// against a begin of 10:00 gives a positive difference and a start of 10:05, while a
			// warn end of 9:55 gives a start of 10:00.
			if ((ticketMeta.getWarnTimeEnd(warnTime) - ticketMeta.getValidityBegin()) > 0) {
				// The warn end is after the validity begin, so the valid state
				// starts at warn end.
				stateBegin = new Date(ticketMeta.getWarnTimeEnd(warnTime));
			}
			else {
				stateBegin = new Date(ticketMeta.getValidityBegin());
			}
			return new TicketStateValid(stateBegin, new Date(ticketMeta.getEffectiveValidityEnd()));
		}

		// Reached only when the ticket is neither valid nor future nor warning.
		if (ticketMeta.isExpired(currentDate.getTime())) {
			return new TicketStateInvalid(new Date(ticketMeta.getEffectiveValidityEnd()));
		}

		// Fallback when no time check matches, for example a ticket that is neither valid nor
		// expired.
		return new TicketStateUnknown();
	}

	/**
	 * Used only for tickets with an activation. Once the return trip is activated, the ticket can
	 * only be ReturnTripValid or Invalid.
	 */
	private static TicketState getCurrentStateWithActivation(final Date currentDate, final BaseTicketMeta ticketMeta, final int warnTime) {
		if (ticketMeta.isReturnTripActivated()) {
			if (ticketMeta.isReturnTripValid(currentDate)) {
				return new TicketStateReturnTripValid(ticketMeta.getReturnTripValidityBegin(), ticketMeta.getReturnTripValidityEnd());
			}
			return new TicketStateInvalid(new Date(ticketMeta.getDisplayValidEnd()));
		}
		// Checked before the main validity window, so a pending return trip takes precedence over
		// showing the outbound trip as valid.
		if (ticketMeta.isReturnTripPending(currentDate.getTime())) {
			return new TicketStateReturnTripPending(new Date(ticketMeta.getValidityEnd()), new Date(ticketMeta.getDisplayValidEnd()));
		}
		// Within the validity period the ticket is shown as valid.
		if (currentDate.after(new Date(ticketMeta.getValidityBegin())) && currentDate.before(new Date(ticketMeta.getValidityEnd()))) {
			// Reached only when the current time is strictly between validity begin and end;
			// exactly at either bound the ticket falls through to Invalid. Here the state always
			// begins at the warn end, without comparing it to the validity begin as the
			// non-activation path does.
			return new TicketStateValid(new Date(ticketMeta.getWarnTimeEnd(warnTime)), new Date(ticketMeta.getValidityEnd()));
		}
		// Everything else, including times before validity begin, is shown as invalid from the
		// display valid end.
		return new TicketStateInvalid(new Date(ticketMeta.getDisplayValidEnd()));
	}
}
