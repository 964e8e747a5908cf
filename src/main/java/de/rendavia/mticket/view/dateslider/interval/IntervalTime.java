/*
 * Lets the user pick a validity start to the minute: the picker view stacks a date picker above a
 * time picker, and each change of the selected time is pushed into both pickers. Alignment drops
 * seconds and milliseconds, and formatting joins the locale's date and time formats.
 */
package de.rendavia.mticket.view.dateslider.interval;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import de.rendavia.mticket.view.dateslider.ValidationDateSlider;

import java.util.Calendar;
import java.util.Date;

/**
 * Validity from a point in time ("Zeitpunkt"): the user picks date and time to the minute.
 */
public class IntervalTime extends Interval {

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    public IntervalTime(ValidationDateSlider slider) {
        super(slider);
    }

    @Override
    public void alignTime(Calendar time) {
        // Truncates instead of rounding: 10:07:59.900 becomes 10:07:00.000, and the hour and
        // minute stay as they were.
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
    }

    @Override
    protected View createPickerView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The pickers are kept in fields so onSelectedTimeChanged can update them; before the view
        // exists both are null and that method skips them.
        mDatePicker = createDatePicker(context);
        mTimePicker = createTimePicker(context);
        layout.addView(mDatePicker);
        layout.addView(mTimePicker);
        return layout;
    }

    @Override
    protected void onSelectedTimeChanged(Calendar time) {
        if (mDatePicker != null) {
            mDatePicker.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        }
        if (mTimePicker != null) {
            // Each setter runs only when the value differs, so the hour and minute are not set
            // again to the value they already show.
            if (mTimePicker.getHour() != time.get(Calendar.HOUR_OF_DAY)) {
                mTimePicker.setHour(time.get(Calendar.HOUR_OF_DAY));
            }
            if (mTimePicker.getMinute() != time.get(Calendar.MINUTE)) {
                mTimePicker.setMinute(time.get(Calendar.MINUTE));
            }
        }
    }

    @Override
    public String formatDateTime(Context context, Date when) {
        return DateFormat.getDateFormat(context).format(when) + " " + DateFormat.getTimeFormat(context).format(when);
    }
}
