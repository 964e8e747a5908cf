/*
 * Draws a square progress bitmap and formats remaining-time strings. The bitmap side comes from
 * one of two dimension resources chosen by the large flag. That flag is set at construction and
 * changed by setLarge. renderProgress draws a black ring and then a filled pie, whose color steps
 * through four theme colors as progress rises. The Paint and RectF are reused on every render.
 */
package app.progress;

import app.util3.ColorResolver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public final class ProgressRingRenderer {
    private final RectF bounds = new RectF();
    private int completeColor;
    private int cautionColor;
    private final Context context;
    private boolean large;
    private int normalColor;

    private final Paint paint;
    private int size;
    private int warningColor;

    public ProgressRingRenderer(Context context, boolean large) {
        this.large = true;
        this.context = context;
        this.normalColor = ColorResolver.resolveColor(2130969454, context);
        this.cautionColor = ColorResolver.resolveColor(2130969453, context);
        this.warningColor = ColorResolver.resolveColor(2130969451, context);
        this.completeColor = ColorResolver.resolveColor(2130969452, context);
        this.paint = new Paint();
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.large = large;
        // The size is a pixel dimension and is used as both width and height of each rendered
        // bitmap.
        this.size = this.context.getResources().getDimensionPixelSize(this.large ? 2131165355 : 2131165356);
    }

    public final Bitmap renderProgress(float progress) {
        int size = this.size;
        RectF rectF = this.bounds;
        Paint paint = this.paint;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling by size/100 lets all drawing below use a 0 to 100 box. For example, size 200 px
        // gives scale 2, so the ring rect 5..95 lands at 10..190 px.
        canvas.scale(size / 100.0f, size / 100.0f);
        paint.setColor(Color.BLACK);
        rectF.set(5.0f, 5.0f, 95.0f, 95.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.5f);
        canvas.drawArc(rectF, 0.0f, 360.0f, false, paint);
        // Thresholds are checked from highest down. So 1.0 or more gets completeColor, 0.95 gets
        // warningColor and 0.8 gets cautionColor. Anything below 0.75, including negative values,
        // gets normalColor.
        if (progress >= 1.0f) {
            paint.setColor(this.completeColor);
        } else if (progress >= 0.9f) {
            paint.setColor(this.warningColor);
        } else if (progress >= 0.75f) {
            paint.setColor(this.cautionColor);
        } else {
            paint.setColor(this.normalColor);
        }
        // The pie rect sits 5 units inside the ring's rect, so a gap stays between the stroked
        // ring and the pie.
        rectF.set(10.0f, 10.0f, 90.0f, 90.0f);
        paint.setStyle(Paint.Style.FILL);
        // The pie starts at 12 o'clock and sweeps progress * 360 degrees clockwise.
        canvas.drawArc(rectF, -90.0f, progress * 360.0f, true, paint);
        return bitmap;
    }

    /**
     * remainingMillis is in milliseconds. From 2 days it is shown as rounded days, from 2 hours as rounded
     * hours, and otherwise as minutes. When z is set, 0 to 30 s shows 1 minute and negative values
     * use a separate string. When z is not set, a minute count that rounds to 0 shows as 1.
     */
    public final String formatRemaining(long remainingMillis, boolean z) {
        int roundToInt;
        Context context = this.context;
        // With z set, 12,000,000 ms is under 2 days but at least 2 h, so it shows round(3.33) = 3
        // hours. 45,000 ms shows round(0.75) = 1 minute, and 10,000 ms also shows 1 minute.
        // Without z, everything under 2 h goes to minutes. So -20,000 ms rounds to 0 and shows 1,
        // but -120,000 ms shows -2.
        return z ? remainingMillis >= 172800000L ? context.getString(2132017675, Long.toString(Math.round(remainingMillis / 8.64E07F)))
                : remainingMillis >= 7200000L ? context.getString(2132017676, Long.toString(Math.round(remainingMillis / 3.6E06F)))
                : remainingMillis >= 30000L ? context.getString(2132017677, Long.toString(Math.round(remainingMillis / 60000.0f)))
                : remainingMillis >= 0L ? context.getString(2132017677, Long.toString(1L))
                : context.getString(2132017714)
                : remainingMillis >= 172800000L ? context.getString(2132017897, Long.toString(Math.round(remainingMillis / 8.64E07F)))
                : remainingMillis >= 7200000L ? context.getString(2132017898, Long.toString(Math.round(remainingMillis / 3.6E06F)))
                : context.getString(2132017899, Long.toString((roundToInt = Math.round(remainingMillis / 60000.0f)) != 0 ? (long) roundToInt : 1));
    }

    /**
     * The size is recomputed only when the flag actually changes. The next renderProgress call
     * picks up the new size.
     */
    public final void setLarge(boolean large) {
        if (large != this.large) {
            this.large = large;
            this.size = this.context.getResources().getDimensionPixelSize(this.large ? 2131165355 : 2131165356);
        }
    }
}
