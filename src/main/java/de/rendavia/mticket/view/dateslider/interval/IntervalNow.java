/*
 * Immediate interval: alignTime leaves a time untouched, so the initial time stays the slider's
 * now, clamped into the limits by initLimits. isChangeable returns false, and the picker view is
 * only a text showing date and time. The dialog's OK button still confirms that time.
 */
package de.rendavia.mticket.view.dateslider.interval;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import de.rendavia.mticket.view.dateslider.ValidationDateSlider;

import java.util.Calendar;
import java.util.Date;

/**
 * Validity from now on ("Sofort"): the time is the slider's now and cannot be changed.
 */
public class IntervalNow extends Interval {

    public IntervalNow(ValidationDateSlider slider) {
        super(slider);
    }

    @Override
    public void alignTime(Calendar time) {
    }

    @Override
    public boolean isChangeable() {
        return false;
    }

    @Override
    protected View createPickerView(Context context) {
        TextView text = new TextView(context);
        Calendar selected = getSelectedTime();
        // This is null when no time can be selected; the text then stays empty.
        if (selected != null) {
            text.setText(formatDateTime(context, selected.getTime()));
        }
        return text;
    }

    @Override
    public String formatDateTime(Context context, Date when) {
        return DateFormat.getDateFormat(context).format(when) + " " + DateFormat.getTimeFormat(context).format(when);
    }
}
