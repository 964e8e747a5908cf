/*
 * Month interval: every time aligns to the first of its month at the default hour. The picker
 * lists each month from the lower to the upper validity limit by its formatted name. Choosing an
 * entry passes that month's aligned calendar to setSelectedTime, which clamps it into the limits
 * and moves the picker to match.
 */
package de.rendavia.mticket.view.dateslider.interval;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import de.rendavia.mticket.view.dateslider.ValidationDateSlider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Validity of a calendar month ("Monat"): the user picks a month between the validity limits, the
 * validity begins on its first day.
 */
public class IntervalMonth extends Interval {

    private NumberPicker mPicker;
    private List<Calendar> mMonths = new ArrayList<>();

    public IntervalMonth(ValidationDateSlider slider) {
        super(slider);
    }

    @Override
    public void alignTime(Calendar time) {
        time.set(Calendar.DAY_OF_MONTH, 1);
        alignToDay(time);
    }

    @Override
    protected View createPickerView(Context context) {
        // The list is rebuilt each time the view is created, so it follows the slider's current
        // limits.
        mMonths = new ArrayList<>();
        Calendar month = (Calendar) mSlider.getLowerValidityLimit().clone();
        alignTime(month);
        Calendar upper = mSlider.getUpperValidityLimit();
        // Only the upper bound is checked. With limits on the 10th of one month and the 5th of the
        // month two months later, the list gets three entries. The first entry is the lower
        // limit's month start, which lies before the limit itself.
        while (!month.after(upper)) {
            mMonths.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        mPicker = new NumberPicker(context);
        mPicker.setWrapSelectorWheel(false);
        // With no month in range, the picker is returned without names or a listener.
        if (mMonths.isEmpty()) {
            return mPicker;
        }
        String[] names = new String[mMonths.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = formatDateTime(context, mMonths.get(i).getTime());
        }
        mPicker.setMinValue(0);
        mPicker.setMaxValue(names.length - 1);
        mPicker.setDisplayedValues(names);
        Calendar selected = getSelectedTime();
        if (selected != null) {
            mPicker.setValue(indexOf(selected));
        }
        // The picker's value is an index into mMonths.
        mPicker.setOnValueChangedListener((picker, oldVal, newVal) -> setSelectedTime(mMonths.get(newVal)));
        return mPicker;
    }

    private int indexOf(Calendar time) {
        for (int i = 0; i < mMonths.size(); i++) {
            Calendar month = mMonths.get(i);
            if (month.get(Calendar.YEAR) == time.get(Calendar.YEAR) && month.get(Calendar.MONTH) == time.get(Calendar.MONTH)) {
                return i;
            }
        }
        // A time outside the listed months falls back to the first entry.
        return 0;
    }

    @Override
    protected void onSelectedTimeChanged(Calendar time) {
        // Before the view exists, or when no month was listed, there is no entry to move to.
        if (mPicker != null && !mMonths.isEmpty()) {
            mPicker.setValue(indexOf(time));
        }
    }

    @Override
    public String formatDateTime(Context context, Date when) {
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(when);
    }
}
