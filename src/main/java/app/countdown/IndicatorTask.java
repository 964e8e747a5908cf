package app.countdown;

import android.app.Activity;
import android.content.Context;

import de.rendavia.mticket.model.ticket.SecurityDotsElement;

import java.util.TimerTask;

final class IndicatorTask extends TimerTask {

	final IndicatorView view;
	
	final Context context;
	
	final SecurityDotsElement settings;
	
	final int dotSize;
	
	IndicatorTask(IndicatorView view, Context context, SecurityDotsElement settings, int dotSize) {
		
		this.view = view;
		this.context = context;
		this.settings = settings;
		this.dotSize = dotSize;
		
	}

	@Override
	public final void run() {

		Activity activity;

		// The context must be an Activity, otherwise this cast fails on the timer thread.
		activity = (Activity) context;

		/*
		The view may only be modified on the ui thread, so the rendering step is posted there.
		 */
		activity.runOnUiThread(new IndicatorStep(this, settings, dotSize));
		
	}

}
