/*
 * Holds a request code, a result code and an Intent, and can cross Parcel boundaries. The Parcel
 * constructor reads request code, result code and data in the order writeToParcel writes them, and
 * CREATOR builds instances through it. equals and hashCode use both codes but only whether data is
 * present, not its contents. So two results with the same codes and different non-null intents are
 * equal.
 */
package app.manifest.dialog;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Activity result.
 */
public final class ActivityResult implements Parcelable {

    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    /**
     * Instantiates a new Activity result.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    public ActivityResult(final int requestCode, final int resultCode, final Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * Instantiates a new Activity result.
     *
     * @param inParcel the in parcel
     */
    public ActivityResult(final Parcel inParcel) {
        // Must read in exactly the order writeToParcel writes; reordering either side shifts every
        // later field.
        requestCode = inParcel.readInt();
        resultCode = inParcel.readInt();
        data = inParcel.readParcelable(Intent.class.getClassLoader());
    }

    /**
     * Gets data.
     *
     * @return the data
     */
    public final Intent getData() {
        return data;
    }

    /**
     * Gets request code.
     *
     * @return the request code
     */
    public final int getRequestCode() {
        return requestCode;
    }

    /**
     * Gets result code.
     *
     * @return the result code
     */
    public final int getResultCode() {
        return resultCode;
    }

    /**
     * Zero means no special contents such as file descriptors are flagged.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(final Object object) {

        if (object == this) {
            return true;
        }

        if (object == null) {
            return false;
        }

        // Exact class comparison; since the class is final this matches instanceof here.
        if (ActivityResult.class != object.getClass()) {
            return false;
        }

        final ActivityResult result = (ActivityResult) object;

        if (requestCode != result.requestCode) {
            return false;
        }

        if (resultCode != result.resultCode) {
            return false;
        }

        // Intents are compared only by nullness: equal codes with any two non-null intents count
        // as equal.
        return (data == null) == (result.data == null);
    }

    @Override
    public final int hashCode() {
        int result = 1;
        result = 31 * result + resultCode;
        result = 31 * result + requestCode;
        // The codes are mixed in result-then-request order, plus one of two constants for data
        // presence. For example, request 5, result 1 and null data give 31*1+1=32, then
        // 31*32+5=997, then 31*997+1231=32138.
        result = 31 * result + (data == null ? 1231 : 1237);
        return result;
    }

    @Override
    public final String toString() {
        return "ActivityResult{" + "requestCode="
                + requestCode + " resultCode=" + resultCode + " data=" + data + "}";
    }

    @Override
    public final void writeToParcel(final Parcel outParcel, final int flags) {
        outParcel.writeInt(requestCode);
        outParcel.writeInt(resultCode);
        // A null data intent is written as a null marker, which the Parcel constructor reads back
        // as null.
        outParcel.writeParcelable(data, flags);
    }

    /**
     * Parcelable requires this static creator to rebuild instances from a Parcel.
     */
    public static final Creator<ActivityResult> CREATOR =
            new Creator<ActivityResult>() {

                @Override
                public ActivityResult createFromParcel(final Parcel source) {
                    return new ActivityResult(source);
                }

                @Override
                public ActivityResult[] newArray(final int size) {
                    return new ActivityResult[size];
                }
            };
}
