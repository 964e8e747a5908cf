/*
 * Base for payment app init parameters, holding a type string and writing it to a parcel. The two
 * subclasses call this class's parcel constructor and writeToParcel first, so the type is the
 * first value in their parcel layout.
 */
package de.rendavia.mticket.model.payment.app;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class InitParameters implements Parcelable {

    public static final String TYPE = "type";
    public static final String TYPE_GOOGLE_PAY = "GooglePay";
    public static final String TYPE_MOBILE_PAY = "MobilePay";

    private String type;

    public InitParameters() {
    }

    protected InitParameters(Parcel in) {
        this.type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.type);
    }

    @Override
    public String toString() {
        return "InitParameters{" +
                "type='" + this.type + '\'' + '}';
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
