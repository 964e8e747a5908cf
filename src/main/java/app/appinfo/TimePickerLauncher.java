/*
 * Second step after a date pick: invoke receives the chosen date in epoch milliseconds, writes it
 * into the held calendar and shows the held time picker through the holder's child fragment
 * manager under the tag "TIME_PICKER".
 */
package app.appinfo;

import app.core.Unit;

import app.function.Function1;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.timepicker.MaterialTimePicker;

import java.util.Calendar;

public final class TimePickerLauncher implements Function1 {
    public final Calendar calendar;
    public final MaterialTimePicker timePicker;
    public final FragmentManagerHolder fragment;

    public TimePickerLauncher(Calendar calendar, MaterialTimePicker timePicker, FragmentManagerHolder fragment) {
        this.calendar = calendar;
        this.timePicker = timePicker;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p1) {
        // The argument must be a non-null Long; anything else fails on the cast or the unboxing.
        long l = (Long) p1;
        this.calendar.setTimeInMillis(l);
        FragmentManager fragmentManager2 = fragment.getChildFragmentManager();
        this.timePicker.show(fragmentManager2, "TIME_PICKER");
        // Function1 needs a return value, and Unit.INSTANCE stands for "no result".
        return Unit.INSTANCE;
    }
}
