/*
 * Text view that shows a time counter and keeps it ticking. Subclasses supply the raw
 * milliseconds, how to refresh them and when counting ends; this class picks a format schema and
 * fills its placeholders. Ticks run on a Handler only while the window has focus, every 1000 ms,
 * or every 500 ms when blinking. While blinking, hidden and visible phases alternate, and the
 * value changes only in visible phases. An optional border strategy is sized on layout and drawn
 * over the text.
 */
package de.rendavia.mticket.view.ticket;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.ticket.TicketHeaderContentCount;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class CountView extends AppCompatTextView {

    private static final String TAG = "CountView";

    private static final long MILLIS_PER_MINUTE = 60 * 1000;
    private static final long MILLIS_PER_DAY = 24 * 60 * MILLIS_PER_MINUTE;
    private static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;

    private Handler mHandler;
    private Runnable mCounterUpdate;
    private final String mDefaultSchemata;
    private final Map<String, String> mSchemata;
    private boolean mBlinking = false;
    /**
     * True while the current blink phase hides the text; the next tick shows it again and
     * refreshes the value.
     */
    private boolean mBlinkState = false;
    /**
     * Numeric schema keys in seconds, sorted ascending so getCurrentSchema can take the first one
     * above the counter.
     */
    private List<Long> mOrderedSchemataKeys;
    private IBorderStrategy borderStrategy = null;

    public CountView(final Context context,
            final TicketHeaderContentCount contentCount) {
        super(context);
        mDefaultSchemata = contentCount.getDefaultSchemata();
        mSchemata = contentCount.getSchemata();

        orderSchemataKeys();

        mCounterUpdate = () -> {
            // A tick that runs after resetHandler(false) finds mHandler null and neither updates
            // nor reschedules.
            if (mHandler != null && !didCounterFinish()) {
                final long delayMillis;
                // While blinking, a hide-and-show cycle takes two 500 ms ticks, so the shown value
                // still changes about once per second.
                if (mBlinking) {
                    delayMillis = 500;
                } else {
                    delayMillis = 1000;
                }

                if (mBlinking && !mBlinkState) {
                    mBlinkState = true;
                    setVisibility(View.INVISIBLE);
                } else {
                    mBlinkState = false;
                    setVisibility(View.VISIBLE);

                    updateCounterValue();
                    setText(getCounterValue());
                }

                mHandler.postDelayed(mCounterUpdate, delayMillis);
            } else if (mHandler != null) {
                // Finished: the last tick shows the final value even in a hidden blink phase.
                mBlinkState = false;
                setVisibility(View.VISIBLE);
                updateCounterValue();
                setText(getCounterValue());
            }
        };
    }

    public CountView(Context context, TicketHeaderContentCount contentCount, IBorderStrategy borderStrategy) {
        this(context, contentCount);
        this.borderStrategy = borderStrategy;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (borderStrategy != null) {
            borderStrategy.setDimension(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // View.draw has already shifted the canvas by the negative scroll offset; undoing it draws
        // the border fixed to the view's bounds even when the text is scrolled.
        canvas.translate(this.getScrollX(), this.getScrollY());
        if (borderStrategy != null) {
            borderStrategy.drawBorder(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Text is set here because the first tick comes only 1000 ms after the handler starts.
        updateCounterValue();
        setText(getCounterValue());
        super.onAttachedToWindow();
        resetHandler(hasWindowFocus());
    }

    @Override
    protected void onDetachedFromWindow() {
        resetHandler(false);
        System.gc();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        resetHandler(hasWindowFocus);
    }

    // stops the updates while the window has no focus, otherwise restarts them
    public void resetHandler(final boolean hasWindowFocus) {
        if (mHandler != null) {
            mHandler.removeCallbacks(mCounterUpdate);
            mHandler = null;
        }
        if (hasWindowFocus) {
            mHandler = new Handler();
            mHandler.postDelayed(mCounterUpdate, 1000);
        }
    }

    protected abstract String getCounterValue();

    protected abstract long getRawCounterValue();

    protected abstract void updateCounterValue();

    protected abstract boolean didCounterFinish();

    private void orderSchemataKeys() {
        // Without schemas the ordered list stays null and getCurrentSchema falls back to the
        // default.
        if (mSchemata == null) return;
        mOrderedSchemataKeys = new ArrayList<>(mSchemata.size());
        for (String key : mSchemata.keySet()) {
            try {
                mOrderedSchemataKeys.add(Long.valueOf(key));
            } catch (NumberFormatException e) {
                // Non-numeric keys are logged and skipped, so their schemas are never chosen.
                LogCat.e(TAG, e.getClass().getSimpleName() + " in orderSchemataKeys: " +
                        e.getMessage());
            }
        }
        Collections.sort(mOrderedSchemataKeys);
    }

    protected String getCurrentSchema() {
        String schema;
        final long secondsCounter = getRawCounterValue() / 1000;
        if (mOrderedSchemataKeys != null) {
            for (Long key : mOrderedSchemataKeys) {
                // The first threshold above the counter wins: with keys 60 and 3600, 30 s selects
                // the 60 schema, 125 s the 3600 schema, and 4000 s falls through to the default.
                if (secondsCounter < key && mSchemata != null) {
                    schema = mSchemata.get(String.valueOf(key));
                    return schema;
                }
            }
        }

        schema = mDefaultSchemata;
        return schema;
    }

    protected String fillSchema(final String schemata, final Long currentCounter) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(currentCounter);
        String schema = schemata;
        long restMillis = currentCounter;
        long minutes;
        long seconds;
        long hours;
        long days;

        // Units are filled from largest to smallest and each subtracts its share, so lower units
        // show only the remainder; a unit absent from the schema is not subtracted, so the next
        // unit carries its total. For 3725000 ms, %HH%:%mm%:%ss% gives 01:02:05 while %m%:%ss%
        // gives 62:05.
        if (schema.contains("%d%") || schema.contains("%dd%")) {
            days = TimeUnit.MILLISECONDS.toDays(restMillis);
            restMillis -= (days * MILLIS_PER_DAY);
            // If a schema holds both forms of a unit, only the short one is replaced and the long
            // placeholder stays in the text.
            if (schema.contains("%d%")) {
                schema = schema.replace("%d%", String.valueOf(days));
            } else {
                schema = schema.replace("%dd%", addLeadingZero(days));
            }
        }
        if (schema.contains("%H%") || schema.contains("%HH%")) {
            hours = TimeUnit.MILLISECONDS.toHours(restMillis);
            restMillis -= (hours * MILLIS_PER_HOUR);
            if (schema.contains("%H%")) {
                schema = schema.replace("%H%", String.valueOf(hours));
            } else {
                schema = schema.replace("%HH%", addLeadingZero(hours));
            }
        }
        if (schema.contains("%m%") || schema.contains("%mm%")) {
            minutes = TimeUnit.MILLISECONDS.toMinutes(restMillis);
            restMillis -= (minutes * MILLIS_PER_MINUTE);
            if (schema.contains("%m%")) {
                schema = schema.replace("%m%", String.valueOf(minutes));
            } else {
                schema = schema.replace("%mm%", addLeadingZero(minutes));
            }
        }
        if (schema.contains("%s%") || schema.contains("%ss%")) {
            // Seconds are truncated, so leftover milliseconds are dropped: 5999 ms shows as 5.
            seconds = TimeUnit.MILLISECONDS.toSeconds(restMillis);
            if (schema.contains("%s%")) {
                schema = schema.replace("%s%", String.valueOf(seconds));
            } else {
                schema = schema.replace("%ss%", addLeadingZero(seconds));
            }
        }
        return schema;
    }

    private static String addLeadingZero(final long number) {
        String val;
        // Pads single-digit values to two characters, so 7 becomes 07; 10 and above stay as they
        // are.
        if (number <= 9) {
            val = "0" + number;
        } else {
            val = String.valueOf(number);
        }
        return val;
    }

    public void setBlinking(final boolean blinking) {
        mBlinking = blinking;
    }
}
