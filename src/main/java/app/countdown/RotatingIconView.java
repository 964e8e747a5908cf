/*
 * Icon view that spins its icon one full turn around the parent's center. The direction comes from
 * the ticket's switched flag, and the period comes from its speed in degrees per second.
 */
package app.countdown;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import de.rendavia.mticket.model.ticket.CircularAnimation;

public final class RotatingIconView extends AnimatedIconView {
	@Override
	protected final long getDuration() {
		// Speed 90 gives (360 / 90) * 1000 = 4000 ms per turn. The ticket must already be set
		// through setTicketAndIcon.
		return (360 / ((CircularAnimation) this.getTicket()).getSpeed()) * 1000;
	}

	@Override
	public final Animation createAnimation() {
		// A switched ticket rotates from 360 to 0 degrees instead of from 0 to 360.
		return ((CircularAnimation) this.getTicket()).isSwitched() ? new RotateAnimation(360, 0, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f) : new RotateAnimation(0, 360, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
	}

	/**
	 * The ticket is set before the icon so that both are ready before the first resize starts the
	 * animation.
	 */
	public final void setTicketAndIcon(CircularAnimation ticket, Drawable icon) {
		this.setTicket(ticket);
		this.setIcon(icon);
	}

	public RotatingIconView(Context context) {
		super(context);
	}
}
