package de.rendavia.mticket.view.dateslider.interval;

import android.content.Context;
import android.text.format.DateFormat;

import de.rendavia.mticket.view.dateslider.ValidationDateSlider;

import java.util.Calendar;
import java.util.Date;

/**
 * Validity of a week ("Woche"): the user picks the first day, the week runs seven days from it.
 */
public class IntervalWeek extends IntervalDay {

    public IntervalWeek(ValidationDateSlider slider) {
        super(slider);
    }

    @Override
    public String formatDateTime(Context context, Date when) {
        // The calendar uses the default time zone and locale.
        Calendar lastDay = Calendar.getInstance();
        lastDay.setTime(when);
        // Six days are added because both ends count. 1 March shows "1 March - 7 March", and add
        // rolls across month ends.
        lastDay.add(Calendar.DAY_OF_MONTH, 6);
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
        return dateFormat.format(when) + " - " + dateFormat.format(lastDay.getTime());
    }
}
