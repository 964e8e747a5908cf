/*
 * Click listener that holds a calendar, a picker and their owning FragmentManagerHolder, and on
 * each click passes all three unchanged to the static FragmentManagerHolder.onTimePicked; the
 * clicked view is not used.
 */
package app.appinfo;

import android.view.View;

import com.google.android.material.timepicker.c_2;

import java.util.Calendar;

public final class DateTimeClickListener implements View.OnClickListener {
    public final Calendar calendar;
    public final c_2 picker;
    public final FragmentManagerHolder owner;

    public DateTimeClickListener(Calendar calendar, c_2 timePicker, FragmentManagerHolder fragmentManagerHolder) {
        this.calendar = calendar;
        this.picker = timePicker;
        this.owner = fragmentManagerHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FragmentManagerHolder.onTimePicked(this.calendar, this.picker, this.owner);
    }
}
