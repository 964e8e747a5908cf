package app.countdown;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import de.rendavia.mticket.common.GraphicUtils;
import de.rendavia.mticket.model.ticket.SecurityDotsElement;

/**
 * Rendering one single page indicator.
 * 
 */

public final class IndicatorStep implements Runnable {

	public final IndicatorTask task;
	
	public final SecurityDotsElement settings;
	
	public final int dotSize;
	
	public IndicatorStep(IndicatorTask task, SecurityDotsElement settings, int dotSize) {
		
		this.task = task;
		this.settings = settings;
		this.dotSize = dotSize;
		
	}

	@Override
	public final void run() {
		
		int i;
		// The page is read before rendering and advanced afterwards, so this image shows the page
		// that was current at the start of the step.
		int currentPage = task.view.currentPage;
		
		// Determines the length and height of the generated image.
		int bitmapHeight = GraphicUtils.dpToPx(dotSize, task.view.getContext());
		int distance = GraphicUtils.dpToPx(settings.getDistance(), task.view.getContext());
		int defaultSize = GraphicUtils.dpToPx(settings.getSizeDefault(), task.view.getContext());
		int activeSize = GraphicUtils.dpToPx(settings.getSizeActive(), task.view.getContext());

		// One extra distance in width leaves room around the last dot, since dot i is centred at
		// (i - 0.5) times the distance.
		Bitmap composition = Bitmap.createBitmap((settings.getCount() + 1) * distance, bitmapHeight, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(composition); // Needed to generate the bitmap.
		Paint paint = new Paint();

		for ( i = 1; i <= settings.getCount(); i++ ) {
			
			// Determines whether the indicator to be rendered represents the currently active page.
			if ( i == currentPage ) {
				
				// Takes the page indicator for the active page.
				paint.setColor(GraphicUtils.parseColor(settings.getColorActive()));
				paint.setAntiAlias(true);
				// For distance 20 px the first dot is centred at 10 px and the third at 50 px.
				canvas.drawCircle(Math.round((i-0.5) * distance), bitmapHeight / 2, activeSize / 2, paint);
				
			}
			else {
				
				// Takes the page indicator for an inactive page.
				paint.setColor(GraphicUtils.parseColor(settings.getColorDefault()));
				paint.setAntiAlias(true);
				canvas.drawCircle(Math.round((i-0.5) * distance), bitmapHeight / 2, defaultSize / 2, paint);
				
			}
			
		}
		
		task.view.setImageBitmap(composition);
				
		/*
		Advances the page counter.
		 */
		if ( settings.isDirectionReversed() ) {

			// Reversed order counts down and wraps from 1 back to the last page, the forward order
			// wraps from the last page to 1.
			if ( task.view.currentPage > 1 ) {

				task.view.currentPage -= 1;

			}
			else {

				task.view.currentPage = settings.getCount();

			}
		}
		else {

			if ( settings.getCount() > task.view.currentPage ) {

				task.view.currentPage += 1;

			}
			else {

				task.view.currentPage = 1;

			}

		}
		
	}

}
