package de.rendavia.mticket.view.dateslider.interval;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.NumberPicker;

import de.rendavia.mticket.model.CalendarPeriod;
import de.rendavia.mticket.model.manifest.Semester;
import de.rendavia.mticket.view.dateslider.ValidationDateSlider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Validity of a semester ("semester"): the user picks one of the slider's semesters that lies
 * within the validity limits; the validity begins on its first day, or at the lower limit for a
 * semester that has already begun.
 */
public class IntervalSemester extends Interval {

    private NumberPicker mPicker;
    private List<Semester> mSemesters = new ArrayList<>();

    public IntervalSemester(ValidationDateSlider slider) {
        super(slider);
    }

    @Override
    public void alignTime(Calendar time) {
        alignToDay(time);
    }

    /**
     * The semesters of the slider whose period overlaps the validity limits, in the slider's order.
     */
    private List<Semester> getSelectableSemesters() {
        List<Semester> result = new ArrayList<>();
        long lower = mSlider.getLowerValidityLimit().getTimeInMillis();
        long upper = mSlider.getUpperValidityLimit().getTimeInMillis();
        for (Semester semester : mSlider.getSemesterList()) {
            CalendarPeriod period = semester.getPeriod();
            // The overlap is inclusive. A semester running October to March is kept for a lower
            // limit in February, and also for one on its last day.
            if (period.getPeriodEnd().getTimeInMillis() >= lower && period.getPeriodBegin().getTimeInMillis() <= upper) {
                result.add(semester);
            }
        }
        return result;
    }

    private Calendar getBegin(Semester semester) {
        // Cloned so the semester's own period begin stays unchanged when aligned.
        Calendar begin = (Calendar) semester.getPeriod().getPeriodBegin().clone();
        alignTime(begin);
        // The aligned begin goes through clamp, so the result may differ from the period begin.
        return clamp(begin);
    }

    /**
     * The semesters changed with the semester type: the first selectable one becomes the initial
     * time, or no time can be selected when there is none.
     */
    @Override
    public void onSemesterTypeChanged() {
        List<Semester> semesters = getSelectableSemesters();
        // With no selectable semester, the initial time becomes null.
        setInitialTime(semesters.isEmpty() ? null : getBegin(semesters.get(0)));
    }

    @Override
    protected View createPickerView(Context context) {
        // Rebuilt with each view so picker indices match the current semesters and names.
        mSemesters = getSelectableSemesters();
        mPicker = new NumberPicker(context);
        mPicker.setWrapSelectorWheel(false);
        // With no semesters, the picker gets no range, names or listener.
        if (mSemesters.isEmpty()) {
            return mPicker;
        }
        String[] names = new String[mSemesters.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mSemesters.get(i).getName();
        }
        mPicker.setMinValue(0);
        mPicker.setMaxValue(names.length - 1);
        mPicker.setDisplayedValues(names);
        Calendar selected = getSelectedTime();
        if (selected != null) {
            mPicker.setValue(indexOf(selected));
        }
        // Picking index i selects that semester's aligned and clamped begin, not the raw period
        // begin.
        mPicker.setOnValueChangedListener((picker, oldVal, newVal) -> setSelectedTime(getBegin(mSemesters.get(newVal))));
        return mPicker;
    }

    private int indexOf(Calendar time) {
        for (int i = 0; i < mSemesters.size(); i++) {
            // The first semester whose period holds the time wins. No match gives index 0.
            if (mSemesters.get(i).getPeriod().isWithin(time.getTimeInMillis())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onSelectedTimeChanged(Calendar time) {
        if (mPicker != null && !mSemesters.isEmpty()) {
            mPicker.setValue(indexOf(time));
        }
    }

    /**
     * The name of the semester that holds the time, else the date.
     */
    @Override
    public String formatDateTime(Context context, Date when) {
        // All of the slider's semesters are searched, not only the selectable ones. For
        // overlapping periods, the first in list order names the time.
        for (Semester semester : mSlider.getSemesterList()) {
            if (semester.getPeriod().isWithin(when.getTime())) {
                return semester.getName();
            }
        }
        return DateFormat.getDateFormat(context).format(when);
    }
}
