/*
 * Count-up view showing the time since a start instant. In copy mode it shows a fixed duration
 * taken from the ticket's warn time and calls accelerate. refresh sets the shown value, and both
 * the text and remainingMillis report it.
 */
package app.countdown;

import android.content.Context;

import de.rendavia.mticket.model.ticket.CountupSecurityMethod;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.model.ticket.TicketTemplate;
import de.rendavia.mticket.ticket.RenteroTicketActivity;
import de.rendavia.mticket.view.ticket.IBorderStrategy;

public final class ElapsedTicketView extends CountdownView {
	private long elapsedMillis;
	private long durationMillis;
	private long startTime;

	public ElapsedTicketView(Context context, CountupSecurityMethod securityMethod, TicketTemplate ticketTemplate, Ticket2 ticket) {
		super(context, securityMethod);
		this.elapsedMillis = -1;
		this.durationMillis = -1;

		if (securityMethod.isCopy()) {
			// Warn time is given in seconds; 30 becomes 30000 ms.
			this.durationMillis = ticketTemplate.getContent().getHeader().getWarnTime() * 1000L;
			this.accelerate();
		}

		// The start instant is the begin of the ticket state computed for the same warn time.
		this.startTime = ticket.getTicketState(ticketTemplate.getContent().getHeader().getWarnTime(), this.getContext()).getBegin().getTime();
	}

	public ElapsedTicketView(RenteroTicketActivity activity, CountupSecurityMethod securityMethod, int duration, long startTime, IBorderStrategy overlay) {
		super(activity, securityMethod, overlay);
		this.elapsedMillis = -1;
		this.durationMillis = -1;

		if (securityMethod.isCopy()) {
			// Duration in seconds, converted the same way as the warn time.
			this.durationMillis = duration * 1000L;
			this.accelerate();
		}

		this.startTime = startTime;
	}

	@Override
	protected final boolean isActive() {
		// This view never reports itself as active.
		return false;
	}

	@Override
	protected final String buildText() {
		String text = this.selectText();
		return CountdownView.formatDuration(text, this.elapsedMillis);
	}

	@Override
	protected final long remainingMillis() {
		return this.elapsedMillis;
	}

	@Override
	protected final void refresh() {
		// durationMillis is above -1 only in copy mode, so the shown value stays fixed. Otherwise
		// a start 10 seconds ago gives 10000.
		if (this.durationMillis > -1) {
			this.elapsedMillis = this.durationMillis;
		} else {
			this.elapsedMillis = System.currentTimeMillis() - this.startTime;
		}
	}

	public final void applyCenterGravity() {
		// Changes gravity only in copy mode.
		if (this.durationMillis > -1) {
			this.setGravity(17);
		}
	}
}
