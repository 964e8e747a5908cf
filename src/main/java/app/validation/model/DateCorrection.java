/*
 * A validation result that suggests a corrected value as a plain string. It is parcelled as the
 * base fields followed by corrected_value.
 */
package app.validation.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateCorrection extends AbstractValidationError {
    /**
     * Parcel uses this creator to rebuild instances through the Parcel constructor, and to
     * allocate typed arrays of a given size.
     */
    public static final Parcelable.Creator<DateCorrection> CREATOR;
    private String corrected_value;

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        CREATOR = new Parcelable.Creator<DateCorrection>() {
            @Override // android.os.Parcelable.Creator
            public final DateCorrection createFromParcel(Parcel parcel) {
                return new DateCorrection(parcel);
            }

            @Override // android.os.Parcelable.Creator
            public final DateCorrection[] newArray(int size) {
                return new DateCorrection[size];
            }
        };
    }

    public DateCorrection() {
    }

    @Override // app.validation.model.AbstractValidationError, android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final String getCorrectedValue() {
        return this.corrected_value;
    }

    public final void setCorrectedValue(String correctedValue) {
        this.corrected_value = correctedValue;
    }

    @Override // app.validation.model.AbstractValidationError
    public final String toString() {
        // The output wraps the base text, for example "DateCorrection [type=x, ..., message=m,
        // corrected_value=v]".
        return "DateCorrection [" + super.toString() + ", corrected_value=" + this.corrected_value + "]";
    }

    @Override // app.validation.model.AbstractValidationError, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The base fields go first, and the Parcel constructor reads them back in that same order
        // before corrected_value.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.corrected_value);
    }

    /**
     * This must consume exactly what writeToParcel wrote: the base fields through readFromParcel,
     * then one string.
     */
    public DateCorrection(Parcel parcel) {
        super.readFromParcel(parcel);
        this.corrected_value = parcel.readString();
    }
}
