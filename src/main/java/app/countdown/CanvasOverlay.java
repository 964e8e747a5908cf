package app.countdown;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.util3.ColorResolver;
import de.rendavia.mticket.common.GraphicUtils;

/**
 * Border that a header text view draws over its content: a rectangle of the element's border
 * colour along the view's edges, borderWidth dp wide. A width of 0 draws nothing.
 */
public final class CanvasOverlay {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int strokeWidth;
	private int width;
	private int height;

	public CanvasOverlay(String borderColor, int borderWidth) {
		this.strokeWidth = ColorResolver.dpToPx(borderWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(GraphicUtils.parseColor(borderColor));
	}

	/**
	 * Size of the view the border runs around.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void draw(Canvas canvas) {
		if (strokeWidth <= 0) {
			return;
		}
		// The stroke is centred on the rectangle, so it is inset by half its width to stay inside.
		float inset = strokeWidth / 2f;
		canvas.drawRect(inset, inset, width - inset, height - inset, paint);
	}
}
