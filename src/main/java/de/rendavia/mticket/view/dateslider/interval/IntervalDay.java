/*
 * Day interval: alignTime cuts a time back to the start of its day and then sets the default hour.
 * With a default hour of 6, 15:42 on the 14th becomes 06:00 on the 14th.
 */
package de.rendavia.mticket.view.dateslider.interval;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;

import de.rendavia.mticket.view.dateslider.ValidationDateSlider;

import java.util.Calendar;
import java.util.Date;

/**
 * Validity of a day ("Tag"): the user picks a date, the validity begins at the default hour.
 */
public class IntervalDay extends Interval {

    private DatePicker mDatePicker;

    public IntervalDay(ValidationDateSlider slider) {
        super(slider);
    }

    @Override
    public void alignTime(Calendar time) {
        alignToDay(time);
    }

    @Override
    protected View createPickerView(Context context) {
        // The picker is kept so that onSelectedTimeChanged can move it when a selection is
        // clamped.
        mDatePicker = createDatePicker(context);
        return mDatePicker;
    }

    @Override
    protected void onSelectedTimeChanged(Calendar time) {
        // This is null until the dialog's view is built; before that, a selection only changes the
        // stored time.
        if (mDatePicker != null) {
            mDatePicker.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    public String formatDateTime(Context context, Date when) {
        return DateFormat.getDateFormat(context).format(when);
    }
}
