/*
 * Parcelable base for payment initialization parameters that hold a type string. The Parcel
 * constructor and writeToParcel handle type first, so subclasses must call super before reading or
 * writing their own fields.
 */
package app.payment2;

import android.os.Parcel;
import android.os.Parcelable;

import app.identity.BuilderAppender;

public abstract class InitParameters implements Parcelable {
    private String type;

    public InitParameters() {
    }

    protected InitParameters(Parcel parcel) {
        this.type = parcel.readString();
    }

    public final String getType() {
        return this.type;
    }

    public String toString() {
        return BuilderAppender.build(new StringBuilder("InitParameters{type='"), this.type, "'}");
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.type);
    }
}
