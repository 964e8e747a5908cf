/*
 * Immutable value pairing a FieldIdentifier with an int code. It can serve as a map key or set
 * member through equals and hashCode, and can be passed as a Parcelable. Two requests are equal
 * when their codes match and their identifiers are equal or both null. The parcel holds the
 * identifier first and then the code, and reading must follow the same order.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.view.FieldIdentifier;

import java.util.Objects;

public class FieldRequest implements Parcelable {

    private static final String TAG = "FieldRequest"; //$NON-NLS-1$
    private final FieldIdentifier mIdent;
    private final int mCode;

    public FieldRequest(FieldIdentifier ident, int code) {
        this.mIdent = ident;
        this.mCode = code;
    }

    @Override
    public String toString() {
        return "FieldRequest{" +
                "ident=" + mIdent + //$NON-NLS-1$
                " code=" + mCode + //$NON-NLS-1$
                '}'; //$NON-NLS-1$
    }

    @Override
    public int hashCode() {
        // Example: code 5 with a null identifier gives 31 * (31 * 1 + 5) + 0 = 1116.
        final int prime = 31;
        int result = 1;
        result = prime * result + mCode;
        result = prime * result + (mIdent == null ? 0 : mIdent.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }
        final FieldRequest other = (FieldRequest) obj;
        if (mCode != other.mCode) {
            return false;
        }
        return Objects.equals(mIdent, other.mIdent);
    }

    // Parcelable code

    public static final Creator<FieldRequest> CREATOR = new Creator<FieldRequest>() {
        @Override
        public FieldRequest createFromParcel(Parcel in) {
            return new FieldRequest(in);
        }

        @Override
        public FieldRequest[] newArray(int size) {
            return new FieldRequest[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel writes them; the identifier uses FieldIdentifier's
     * class loader so its Parcelable creator can be found.
     */
    public FieldRequest(Parcel in) {
        mIdent = in.readParcelable(FieldIdentifier.class.getClassLoader());
        mCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mIdent, flags);
        dest.writeInt(mCode);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    public int getCode() {
        return mCode;
    }

    public FieldIdentifier getIdent() {
        return mIdent;
    }
}
