/*
 * Draws the ticket progress circle as a bitmap and formats remaining or waiting times into
 * localized strings. The circle's pixel size comes from a dimension resource chosen by the large
 * flag, and status colors come from theme attributes. A single Paint and RectF are reused and
 * mutated on each `createProgressBitmap` call.
 */
package de.rendavia.mticket.overview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.format.DateUtils;

import de.rendavia.mticket.helper.EosViewUtils;
import de.rentero.mobile.android.R;

public class TicketWidgetVisual {

    private boolean mIsLarge = true;
    private final RectF mRectF = new RectF();
    private final Paint mPaint;
    private final Context mContext;

    /**
     * Pixel size of the bitmap edge, recomputed by updateSize whenever the large flag is set.
     */
    private int mStatusCircleSize;
    private int mColorStatusStart;
    private int mColorStatusMedium;
    private int mColorStatusEnd;
    private int mColorStatusExpired;

    public TicketWidgetVisual(Context context, boolean large) {
        mContext = context;
        mColorStatusStart = EosViewUtils.getThemeColor(context, R.attr.eos_ms_rentero_color_ticketstatus_start);
        mColorStatusMedium = EosViewUtils.getThemeColor(context, R.attr.eos_ms_rentero_color_ticketstatus_medium);
        mColorStatusEnd = EosViewUtils.getThemeColor(context, R.attr.eos_ms_rentero_color_ticketstatus_end);
        mColorStatusExpired = EosViewUtils.getThemeColor(context, R.attr.eos_ms_rentero_color_ticketstatus_expired);
        mPaint = new android.graphics.Paint();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mIsLarge = large;
        updateSize();
    }

    /**
     * Only an actual change triggers a new resource lookup.
     */
    public void setLarge(boolean large) {
        if (large != mIsLarge) {
            mIsLarge = large;
            updateSize();
        }
    }

    private void updateSize() {
        int id = mIsLarge
                ? R.dimen.eos_ms_rentero_widget_circle_size_large
                : R.dimen.eos_ms_rentero_widget_circle_size_medium;
        mStatusCircleSize = mContext.getResources().getDimensionPixelSize(id);
    }

    /**
     * Draws in a 100 by 100 coordinate space scaled to the circle size: a thin black ring, then a
     * filled wedge showing the used fraction.
     */
    public Bitmap createProgressBitmap(float fract) {
        final int size = mStatusCircleSize;
        RectF rect = mRectF;
        Paint paint = mPaint;
        final Bitmap mutableBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(mutableBitmap);
        // Example: a 48-pixel circle gives scale 0.48, so the ring at 5 to 95 spans about 2.4 to
        // 45.6 pixels.
        float scale = size / 100.f;
        canvas.scale(scale, scale);
        paint.setColor(Color.BLACK);
        rect.set(5, 5, 95, 95);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.5f);
        canvas.drawArc(rect, 0f, 360f, false, paint);
        // Color thresholds: at least 1 is expired, at least 0.9 end, at least 0.75 medium,
        // otherwise start. So 0.8 picks the medium color.
        if (fract >= 1.f) {
            paint.setColor(mColorStatusExpired);
        } else if (fract >= 0.9f) {
            paint.setColor(mColorStatusEnd);
        } else if (fract >= 0.75f) {
            paint.setColor(mColorStatusMedium);
        } else {
            paint.setColor(mColorStatusStart);
        }
        rect.set(10, 10, 90, 90);
        paint.setStyle(Paint.Style.FILL);
        // The wedge starts at the top (-90 degrees) and sweeps clockwise 360 times fract; fract
        // 0.8 sweeps 288 degrees. A sweep of 360 or more fills the whole disc.
        canvas.drawArc(rect, -90f, 360f * fract, true, paint);
        return mutableBitmap;
    }

    public CharSequence formatDuration(long ms, boolean pastValid) {
        return formatDuration(mContext, ms, pastValid);
    }

    /**
     * Both modes pick the largest unit that still reaches 2 and round to it. Example: 36 hours is
     * under two days, so it shows 36 hours; 3.4 days shows 3 days.
     */
    public static CharSequence formatDuration(Context context, long ms, boolean pastValid) {
        if (pastValid) {
            // expiration
            if (ms >= DateUtils.DAY_IN_MILLIS * 2) {
                String days = Long.toString(Math.round(ms / (float) DateUtils.DAY_IN_MILLIS));
                return context.getString(R.string.eos_ms_rentero_duration_d, days);
            } else if (ms >= DateUtils.HOUR_IN_MILLIS * 2) {
                String hours = Long.toString(Math.round(ms / (float) DateUtils.HOUR_IN_MILLIS));
                return context.getString(R.string.eos_ms_rentero_duration_h, hours);
            } else if (ms >= 30 * DateUtils.SECOND_IN_MILLIS) {
                String minutes = Long.toString(Math.round(ms / (float) DateUtils.MINUTE_IN_MILLIS));
                return context.getString(R.string.eos_ms_rentero_duration_m, minutes);
            } else if (ms >= 0) {
                return context.getString(R.string.eos_ms_rentero_duration_m, Long.toString(1));
            } else {
                return context.getString(R.string.eos_ms_rentero_invalid);
            }
        } else {
            // validity
            if (ms >= DateUtils.DAY_IN_MILLIS * 2) {
                String days = Long.toString(Math.round(ms / (float) DateUtils.DAY_IN_MILLIS));
                return context.getString(R.string.eos_ms_rentero_valid_in_d, days);
            } else if (ms >= DateUtils.HOUR_IN_MILLIS * 2) {
                String hours = Long.toString(Math.round(ms / (float) DateUtils.HOUR_IN_MILLIS));
                return context.getString(R.string.eos_ms_rentero_valid_in_h, hours);
            } else {
                // Under two hours, rounded minutes are used, and a result of 0 (e.g. 20 seconds,
                // round(0.33)) is raised to 1.
                int i = Math.round(ms / (float) DateUtils.MINUTE_IN_MILLIS);
                if (i == 0) {
                    i = 1;
                }
                String minutes = Long.toString(i);
                return context.getString(R.string.eos_ms_rentero_valid_in_m, minutes);
            }
        }
    }
}
