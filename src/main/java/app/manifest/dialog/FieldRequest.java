/*
 * A Parcelable pair of a field identifier and a request code that BaseFragment2 keeps in a list,
 * so that pending requests survive instance state saving. Equality over both values lets the
 * fragment find and reuse the list position of a repeated request.
 */
package app.manifest.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import app.field.FieldIdentifier;

import java.util.Objects;

public final class FieldRequest implements Parcelable {

    private final FieldIdentifier field;
    private final int code;

    public FieldRequest(FieldIdentifier field, int code) {
        this.field = field;
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the field and then the code; the Parcel constructor reads them back in that order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.field, flags);
        out.writeInt(this.code);
    }

    public int getCode() {
        return this.code;
    }

    public FieldIdentifier getField() {
        return this.field;
    }

    /**
     * Requires the exact class and equal code and field; startProductActivity relies on this
     * through indexOf.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (FieldRequest.class != o.getClass()) {
            return false;
        }
        FieldRequest other = (FieldRequest) o;
        if (this.code != other.code) {
            return false;
        }
        return Objects.equals(this.field, other.field);
    }

    @Override
    public int hashCode() {
        // Example: code 5 with a null field gives (5 + 31) * 31 = 1116; both values feed the hash,
        // so equal requests hash alike.
        int result = (this.code + 31) * 31;
        return result + (this.field == null ? 0 : this.field.hashCode());
    }

    @Override
    public String toString() {
        return new StringBuilder("FieldRequest{ident=").append(this.field).append(" code=").append(this.code).append("}").toString();
    }

    public static final Parcelable.Creator<FieldRequest> CREATOR
            = new Parcelable.Creator<FieldRequest>() {

        @Override
        public FieldRequest createFromParcel(Parcel in) {
            return new FieldRequest(in);
        }

        @Override
        public FieldRequest[] newArray(int size) {
            return new FieldRequest[size];
        }
    };

    public FieldRequest(Parcel in) {
        this.field = in.readParcelable(FieldIdentifier.class.getClassLoader());
        this.code = in.readInt();
    }

}
