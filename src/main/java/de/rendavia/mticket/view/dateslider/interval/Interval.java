package de.rendavia.mticket.view.dateslider.interval;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.mticket.view.dateslider.ValidationDateSlider;

import java.util.Calendar;
import java.util.Date;

/**
 * How a {@link ValidationDateSlider} lets the user pick a validity begin: the granularity of the
 * picked time, the picker view shown in the slider's dialog and the text the time is shown with.
 * One subclass per validity interval of the validation data.
 */
public abstract class Interval {

    protected final ValidationDateSlider mSlider;

    /**
     * A null initial time means nothing can be selected. The selected time is set whenever the
     * initial time is set.
     */
    private Calendar mInitialTime;
    private Calendar mSelectedTime;
    private AlertDialog mDialog;

    /**
     * Set while the pickers follow a changed selection, so their listeners don't select again.
     */
    private boolean mUpdatingPickers;

    /**
     * Hour of day from the validation data's default_time; date-only intervals begin at it.
     */
    protected int mDefaultHour = 0;

    /**
     * The slider's now is the initial time until the slider's init sets it within the limits.
     */
    protected Interval(ValidationDateSlider slider) {
        mSlider = slider;
        // This runs the subclass's alignTime before the subclass's own fields are initialised, so
        // alignTime must not depend on them. mDefaultHour is already 0 here.
        setInitialTime(slider.getNow());
    }

    public void setDefaultTime(int hour) {
        mDefaultHour = hour;
        // Re-aligns with the new hour. This also resets the selected time to the initial one.
        if (mInitialTime != null) {
            setInitialTime(mInitialTime);
        }
    }

    public void setInitialTime(long timeMillis) {
        // The calendar uses the default time zone and locale.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        setInitialTime(time);
    }

    /**
     * A null time means no time can be selected. Otherwise the time is copied, aligned and also
     * becomes the selected time.
     */
    public void setInitialTime(Calendar time) {
        if (time == null) {
            mInitialTime = null;
            mSelectedTime = null;
            return;
        }
        // Copied so later changes to the caller's calendar don't move this one, because alignTime
        // changes its argument in place.
        mInitialTime = (Calendar) time.clone();
        alignTime(mInitialTime);
        mSelectedTime = (Calendar) mInitialTime.clone();
    }

    public Calendar getInitialTime() {
        return mInitialTime;
    }

    public boolean canSelectTime() {
        return mInitialTime != null;
    }

    /**
     * Moves the initial time into the slider's validity limits.
     */
    public void initLimits() {
        if (mInitialTime == null) {
            return;
        }
        // clamp returns a copy. Any pick made before this is discarded.
        mInitialTime = clamp(mInitialTime);
        mSelectedTime = (Calendar) mInitialTime.clone();
    }

    /**
     * The selected time is the initial time until the user picks another one.
     */
    public Calendar getSelectedTime() {
        // Returns null only when no time can be selected.
        return mSelectedTime != null ? mSelectedTime : mInitialTime;
    }

    public void setSelectedTime(Calendar time) {
        // A null time keeps the current selection.
        if (time == null) {
            return;
        }
        Calendar selected = (Calendar) time.clone();
        alignTime(selected);
        // Aligned before clamping. Clamping may align again, or fall back to the limit itself.
        mSelectedTime = clamp(selected);
        // While the flag is set, pickers updated in onSelectedTimeChanged don't call back into
        // setSelectedTime. The finally block clears it even if a subclass throws.
        mUpdatingPickers = true;
        try {
            onSelectedTimeChanged(mSelectedTime);
        } finally {
            mUpdatingPickers = false;
        }
        // The slider's title is only refreshed while a dialog is attached.
        if (mDialog != null) {
            mSlider.updateTitle();
        }
    }

    /**
     * Called after the selected time changed, so a shown picker can follow it.
     */
    protected void onSelectedTimeChanged(Calendar time) {
    }

    public void onSemesterTypeChanged() {
    }

    public boolean isChangeable() {
        return true;
    }

    /**
     * Aligns the time to this interval's granularity.
     */
    public abstract void alignTime(Calendar time);

    public void alignDayStartTime(Calendar time) {
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
    }

    public void alignDayEndTime(Calendar time) {
        // The last millisecond of the day, 23:59:59.999.
        time.set(Calendar.HOUR_OF_DAY, 23);
        time.set(Calendar.MINUTE, 59);
        time.set(Calendar.SECOND, 59);
        time.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Date-only intervals: start of the day plus the default hour.
     */
    protected void alignToDay(Calendar time) {
        alignDayStartTime(time);
        // Example: default hour 6 gives 06:00:00.000 of the same day. Calendar is lenient by
        // default, so an hour of 24 or more rolls into the next day.
        time.set(Calendar.HOUR_OF_DAY, mDefaultHour);
    }

    public void setDialog(AlertDialog dialog) {
        mDialog = dialog;
    }

    public AlertDialog getDialog() {
        return mDialog;
    }

    /**
     * The title provider's title when there is one, else the time as this interval shows it.
     */
    public String getTitle(Calendar time) {
        // The provider's title wins even with no time and no dialog.
        ValidationDateSlider.TitleProvider titleProvider = mSlider.getTitleProvider();
        if (titleProvider != null) {
            return titleProvider.getTitle();
        }
        // Formatting needs the dialog's context, so without a dialog the title is empty.
        if (time == null || mDialog == null) {
            return "";
        }
        return formatDateTime(mDialog.getContext(), time.getTime());
    }

    public abstract String formatDateTime(Context context, Date when);

    /**
     * The picker view of this interval, without buttons.
     */
    protected abstract View createPickerView(Context context);

    /**
     * The dialog's content: the picker and the buttons that confirm the selected time or go back
     * to the time chosen when the dialog showed.
     */
    public View getView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(createPickerView(context), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            // Cancel drops the dialog's selection and returns the slider to its chosen time.
            mSlider.resetToChosenTime();
            dismissDialog();
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            // With nothing selected, nothing is reported, but the dialog still closes.
            Calendar selected = getSelectedTime();
            if (selected != null) {
                mSlider.notifyDateSet(selected);
            }
            dismissDialog();
        });
        // Width 0 with weight 1 makes both buttons share the row equally.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(cancel, buttonParams);
        // Copied so the two buttons don't share one params object.
        buttons.addView(ok, new LinearLayout.LayoutParams(buttonParams));
        layout.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * A date picker within the validity limits that selects the picked day, keeping the time of
     * day of the selected time.
     */
    protected DatePicker createDatePicker(Context context) {
        final DatePicker picker = new DatePicker(context);
        picker.setMinDate(mSlider.getLowerValidityLimit().getTimeInMillis());
        picker.setMaxDate(mSlider.getUpperValidityLimit().getTimeInMillis());
        Calendar selected = getSelectedTime();
        // Shows today when nothing is selected.
        Calendar shown = selected != null ? selected : Calendar.getInstance();
        picker.init(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH),
                (view, year, month, dayOfMonth) -> {
                    // Ignores changes made while the picker follows a new selection.
                    if (mUpdatingPickers) {
                        return;
                    }
                    Calendar time = getSelectedTime() != null ? (Calendar) getSelectedTime().clone() : Calendar.getInstance();
                    // DatePicker months are 0-based like Calendar.MONTH. The hour and minute of
                    // the selected time stay.
                    time.set(year, month, dayOfMonth);
                    setSelectedTime(time);
                });
        return picker;
    }

    /**
     * A 24-hour time picker that selects the picked time of day on the selected day.
     */
    protected TimePicker createTimePicker(Context context) {
        final TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(true);
        Calendar selected = getSelectedTime();
        if (selected != null) {
            picker.setHour(selected.get(Calendar.HOUR_OF_DAY));
            picker.setMinute(selected.get(Calendar.MINUTE));
        }
        // Attached after the initial hour and minute are set, so setting them does not select
        // anything.
        picker.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            if (mUpdatingPickers) {
                return;
            }
            Calendar time = getSelectedTime() != null ? (Calendar) getSelectedTime().clone() : Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, hourOfDay);
            time.set(Calendar.MINUTE, minute);
            setSelectedTime(time);
        });
        return picker;
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * A copy of the time moved into the slider's validity limits.
     */
    protected Calendar clamp(Calendar time) {
        // Works on a copy; the argument is unchanged.
        Calendar result = (Calendar) time.clone();
        Calendar lower = mSlider.getLowerValidityLimit();
        Calendar upper = mSlider.getUpperValidityLimit();
        if (result.before(lower)) {
            result.setTimeInMillis(lower.getTimeInMillis());
            // If aligning moves the time below the limit again (for example, a 10:17 limit aligned
            // to 00:00), the unaligned limit is used.
            alignTime(result);
            if (result.before(lower)) {
                result.setTimeInMillis(lower.getTimeInMillis());
            }
        }
        // Checked after the lower limit, so the upper limit wins if the limits cross.
        if (result.after(upper)) {
            result.setTimeInMillis(upper.getTimeInMillis());
            alignTime(result);
            // Same rule at the top: if aligning moves past the upper limit (for example, to
            // 23:59:59.999 with an 18:00 limit), the limit itself is used.
            if (result.after(upper)) {
                result.setTimeInMillis(upper.getTimeInMillis());
            }
        }
        return result;
    }
}
