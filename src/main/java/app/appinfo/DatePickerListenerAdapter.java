/*
 * Forwards a Material date picker's confirmed selection to a TimePickerLauncher, which stores it
 * and opens the time picker.
 */
package app.appinfo;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

public final class DatePickerListenerAdapter implements MaterialPickerOnPositiveButtonClickListener {
    public final TimePickerLauncher callback;

    public DatePickerListenerAdapter(TimePickerLauncher timePickerLauncher) {
        this.callback = timePickerLauncher;
    }

    @Override
    public final void onPositiveButtonClick(Object obj) {
        this.callback.invoke(obj);
    }
}
