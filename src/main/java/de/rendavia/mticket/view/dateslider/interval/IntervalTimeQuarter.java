package de.rendavia.mticket.view.dateslider.interval;

import de.rendavia.mticket.view.dateslider.ValidationDateSlider;

import java.util.Calendar;

/**
 * Validity from a quarter hour ("Zeitpunkt Viertel"): like {@link IntervalTime}, but the time is
 * moved up to the next full quarter hour.
 */
public class IntervalTimeQuarter extends IntervalTime {

    public IntervalTimeQuarter(ValidationDateSlider slider) {
        super(slider);
    }

    @Override
    public void alignTime(Calendar time) {
        // Checked before super.alignTime zeroes the seconds. So 10:15:30 counts as off the quarter
        // and goes to 10:30, while 10:15:00.000 stays.
        boolean onQuarter = time.get(Calendar.MINUTE) % 15 == 0
                && time.get(Calendar.SECOND) == 0 && time.get(Calendar.MILLISECOND) == 0;
        super.alignTime(time);
        if (!onQuarter) {
            // 10:07 becomes 10:15, and 10:50 becomes 11:00 because add rolls into the next hour.
            time.add(Calendar.MINUTE, 15 - time.get(Calendar.MINUTE) % 15);
        }
    }
}
