/*
 * Payment month: a time aligns to midnight on the first of its month, without the default hour.
 * This clamp replaces the one based on the slider's limits. It only raises a time to the first of
 * the current month and sets no upper bound. The view pairs a month wheel (1–12) with a year wheel
 * running from the current year to YEARS years later. A change on either wheel rebuilds the
 * selected time from both values and passes it through setSelectedTime.
 */
package de.rendavia.mticket.view.dateslider.interval;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import de.rendavia.mticket.view.dateslider.ValidationDateSlider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Month and year of a payment means (e.g. a card's validity): the user picks a month from the
 * current one on. The slider's validity limits don't apply.
 */
public class IntervalPayment extends Interval {

    private static final int YEARS = 20;

    private NumberPicker mMonthPicker;
    private NumberPicker mYearPicker;

    public IntervalPayment(ValidationDateSlider slider) {
        super(slider);
    }

    @Override
    public void alignTime(Calendar time) {
        time.set(Calendar.DAY_OF_MONTH, 1);
        alignDayStartTime(time);
    }

    @Override
    protected Calendar clamp(Calendar time) {
        Calendar result = (Calendar) time.clone();
        // The lower bound is the slider's now, aligned: 10:00 on the 17th becomes 00:00 on the 1st
        // of the same month.
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(mSlider.getNow());
        alignTime(first);
        if (result.before(first)) {
            result.setTimeInMillis(first.getTimeInMillis());
        }
        return result;
    }

    @Override
    protected View createPickerView(Context context) {
        Calendar selected = getSelectedTime();
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(mSlider.getNow());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        mMonthPicker = new NumberPicker(context);
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        // The wheel shows months as two digits from 1 to 12, while Calendar months start at 0,
        // hence the +1 and −1 around it.
        mMonthPicker.setFormatter(value -> String.format(Locale.ENGLISH, "%02d", value));
        mMonthPicker.setValue(selected.get(Calendar.MONTH) + 1);
        mYearPicker = new NumberPicker(context);
        mYearPicker.setWrapSelectorWheel(false);
        mYearPicker.setMinValue(now.get(Calendar.YEAR));
        mYearPicker.setMaxValue(now.get(Calendar.YEAR) + YEARS);
        mYearPicker.setValue(selected.get(Calendar.YEAR));
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> {
            Calendar time = (Calendar) getSelectedTime().clone();
            // Day 1 is set before the year and month, so that switching to a shorter month cannot
            // roll over from a day that month lacks.
            time.set(Calendar.DAY_OF_MONTH, 1);
            time.set(Calendar.YEAR, mYearPicker.getValue());
            time.set(Calendar.MONTH, mMonthPicker.getValue() - 1);
            // setSelectedTime clamps the time. An earlier month of the current year jumps to the
            // current month, and onSelectedTimeChanged moves the wheels back to match.
            setSelectedTime(time);
        };
        mMonthPicker.setOnValueChangedListener(listener);
        mYearPicker.setOnValueChangedListener(listener);
        layout.addView(mMonthPicker);
        layout.addView(mYearPicker);
        return layout;
    }

    @Override
    protected void onSelectedTimeChanged(Calendar time) {
        // Both wheels are created together, so checking one of them is enough.
        if (mMonthPicker != null) {
            mMonthPicker.setValue(time.get(Calendar.MONTH) + 1);
            mYearPicker.setValue(time.get(Calendar.YEAR));
        }
    }

    @Override
    public String formatDateTime(Context context, Date when) {
        return new SimpleDateFormat("MM/yyyy", Locale.getDefault()).format(when);
    }
}
