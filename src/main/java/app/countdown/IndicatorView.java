package app.countdown;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import de.rendavia.mticket.model.ticket.SecurityDotsElement;

import java.util.Timer;

public final class IndicatorView extends AppCompatImageView {

    /**
     * Drives the indicator animation.
     */
	private Timer timer;
	
	/**
	 * Stores the page the indicator is currently showing.
	 * Initialised with 1 (first page).
	 */
	int currentPage = 1;

	/**
	 * Renders an animated page indicator.
	 *
	 * @param context the parent context
	 */
	public IndicatorView(Context context, SecurityDotsElement settings, int dotSize) {

		super(context, null);
		
		// Reversed indicators start on the last page because each step moves the page down after
		// drawing.
		if ( settings.isDirectionReversed() ) {
			
			// currentPage value is changed after processing so we start with count to reverse the indicator direction.
			currentPage = settings.getCount();
			
		}
		
		// Interval between two steps, in seconds.
		final float speed = settings.getSpeed();
		
		/*
		Starts the indicator timer.
		 */
		if ( timer != null ) {

			timer.cancel();
			timer.purge();

		}
		
		timer = new Timer();
		// The first step runs at once, then repeats every speed seconds, e.g. 0.5 gives 500 ms; a
		// speed that rounds to 0 or below makes schedule throw.
		timer.schedule(new IndicatorTask(this, context, settings, dotSize), 0, Math.round(speed * 1000));
		
	}

	@Override
	protected final void onDetachedFromWindow() {
		
		super.onDetachedFromWindow();

		// Stops the indicator timer thread properly.
		if ( timer != null ) {

			// Without cancelling, the timer thread keeps posting steps to a view that is no longer
			// shown.
			timer.cancel();
			timer.purge();

		}

	}

}
