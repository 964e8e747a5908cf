/*
 * Countdown view whose remaining time is the fixed end time minus the current time. refresh
 * recomputes this value, and both the text and remainingMillis report it. The value is -1 until
 * the first refresh.
 */
package app.countdown;

import android.content.Context;

import de.rendavia.mticket.model.ticket.CountdownSecurityMethod;
import de.rendavia.mticket.ticket.RenteroTicketActivity;
import de.rendavia.mticket.view.ticket.IBorderStrategy;

public final class CountdownTicketView extends CountdownView {
	private long endTime;
	private long remainingMillis;

	public CountdownTicketView(Context context, CountdownSecurityMethod securityMethod, long endTime) {
		super(context, securityMethod);
		this.remainingMillis = -1;
		this.endTime = endTime;
	}

	public CountdownTicketView(RenteroTicketActivity activity, CountdownSecurityMethod securityMethod, long endTime, IBorderStrategy overlay) {
		super(activity, securityMethod, overlay);
		this.remainingMillis = -1;
		this.endTime = endTime;
	}

	@Override
	protected final boolean isActive() {
		// Active once the end time has been reached; with endTime 1000 and now 1500 this is true.
		return this.endTime <= System.currentTimeMillis();
	}

	@Override
	protected final String buildText() {
		String text = this.selectText();
		return CountdownView.formatDuration(text, this.remainingMillis);
	}

	@Override
	protected final long remainingMillis() {
		return this.remainingMillis;
	}

	@Override
	protected final void refresh() {
		// Goes negative after the end time; with endTime 1000 and now 1500 it becomes -500.
		this.remainingMillis = this.endTime - System.currentTimeMillis();
	}
}
