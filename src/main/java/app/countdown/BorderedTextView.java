package app.countdown;

import android.content.Context;
import android.graphics.Canvas;

import androidx.appcompat.widget.AppCompatTextView;
import de.rendavia.mticket.view.ticket.IBorderStrategy;

/**
 * Text view of the ticket header that draws its element's border over the text, as the counter
 * views do.
 */
public class BorderedTextView extends AppCompatTextView {
	private final IBorderStrategy overlay;

	public BorderedTextView(Context context, IBorderStrategy overlay) {
		super(context);
		this.overlay = overlay;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Without an overlay, this is a plain text view.
		if (overlay != null) {
			overlay.setDimension(w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// onDraw gets a canvas shifted by the scroll. Undoing the shift keeps the border on the
		// visible bounds, and it is drawn after the text, so it lies on top.
		canvas.translate(getScrollX(), getScrollY());
		if (overlay != null) {
			overlay.drawBorder(canvas);
		}
	}
}
