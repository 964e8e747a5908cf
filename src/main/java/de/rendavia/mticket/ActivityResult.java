/*
 * Parcelable value that pairs a request code and a result code with an optional Intent. equals and
 * hashCode look at the two codes and at whether the Intent is null, never at its content. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * uses that constructor to rebuild instances.
 */
package de.rendavia.mticket;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class ActivityResult implements Parcelable {

    private final Intent mData;

    private final int mRequestCode;

    private final int mResultCode;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.mRequestCode = requestCode;
        this.mResultCode = resultCode;
        this.mData = data;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final ActivityResult other = (ActivityResult) obj;
        if (this.mRequestCode != other.mRequestCode) {
            return false;
        }
        if (this.mResultCode != other.mResultCode) {
            return false;
        }
        // only the presence of result data is compared, not its content
        return (this.mData == null) == (other.mData == null);
    }

    @Override
    public String toString() {
        // Prints the Intent through its own toString, or the text null when there is no data.
        return "ActivityResult{requestCode=" + mRequestCode + " resultCode=" + mResultCode + " data=" + mData + '}';
    }

    /**
     * The read order must match writeToParcel: request code, result code, then Intent. Reading the
     * two ints in the other order would swap the codes silently. The Intent class loader is used
     * to unparcel the data, and null comes back when null was written.
     */
    public ActivityResult(Parcel in) {
        this.mRequestCode = in.readInt();
        this.mResultCode = in.readInt();
        this.mData = in.readParcelable(Intent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mRequestCode);
        dest.writeInt(this.mResultCode);
        // Passes flags through to the Intent's own writeToParcel. A null Intent is written as a
        // null marker, which readParcelable turns back into null.
        dest.writeParcelable(this.mData, flags);
    }

    public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(Parcel source) {
            return new ActivityResult(source);
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, so no special contents such as file descriptors are flagged.
        return 0;
    }

    public Intent getData() {
        return this.mData;
    }

    public int getRequestCode() {
        return this.mRequestCode;
    }

    public int getResultCode() {
        return this.mResultCode;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + this.mResultCode;
        result = prime * result + this.mRequestCode;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false; here 1231 stands
        // for missing data. Hashing only nullness keeps hashCode consistent with equals. For
        // example, codes 0 and 0 with null data give 31, then 961, then 961*31+1231 = 31022.
        result = prime * result + (this.mData == null ? 1231 : 1237);
        return result;
    }
}
