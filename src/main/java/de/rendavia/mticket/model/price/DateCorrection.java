/*
 * Carries a correction whose new value is date-time text, adds that text to the base Parcel
 * format, and turns it into a Date or epoch milliseconds on demand.
 */
package de.rendavia.mticket.model.price;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.LogCat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateCorrection extends Correction {

    private static final transient String TAG = "DateCorrection";
    /**
     * Shared by every instance; the pattern expects year-month-day then hours:minutes:seconds on a
     * 24-hour clock, and Locale.US keeps parsing independent of the device locale.
     */
    private static transient SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static final Parcelable.Creator<DateCorrection> CREATOR = new Parcelable.Creator<DateCorrection>() {
        public DateCorrection createFromParcel(Parcel in) {
            return new DateCorrection(in);
        }

        public DateCorrection[] newArray(int size) {
            return new DateCorrection[size];
        }
    };
    private String corrected_value;

    public DateCorrection() {
    }

    public DateCorrection(Parcel in) {
        readFromParcel(in);
    }

    /**
     * @return The parsed date in corrected_value, or the current date if it cannot be parsed.
     */
    public Date getCorrectedValueAsDate() {
        // The format parses leniently by default and reads only a leading match, so trailing text
        // is ignored. Unparseable text gives the current time rather than an error, and callers
        // can only tell this apart from a real value through the log.
        Date date;
        try {
            date = mDateFormat.parse(corrected_value);
        } catch (ParseException e) {
            date = new Date();
            LogCat.e(TAG, e.getClass().getSimpleName() + " in  getCorrectedValueAsDate():" + e.getMessage());
        }

        return date;
    }

    /**
     * Milliseconds since the epoch of the same Date, so the current-time fallback applies here
     * too.
     */
    public long getCorrectedValueAsTimestamp() {
        return getCorrectedValueAsDate().getTime();
    }

    @Override
    protected void readFromParcel(Parcel in) {

        super.readFromParcel(in);

        // Read after the base fields, matching writeToParcel, which appends it last.
        this.corrected_value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(corrected_value);
    }

    @Override
    public String toString() {
        return "DateCorrection [" + super.toString() + ", corrected_value=" + corrected_value + "]";
    }

    // <editor-fold desc="BoilerPlateCode" defaultstate="collapsed">

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the corrected_value
     */
    public String getCorrectedValue() {
        return corrected_value;
    }

    /**
     * @param corrected_value the corrected_value to set
     */
    public void setCorrectedValue(String corrected_value) {
        this.corrected_value = corrected_value;
    }

    // </editor-fold>

}
