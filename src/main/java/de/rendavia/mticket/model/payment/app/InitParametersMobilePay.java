/*
 * MobilePay set-up values for a payment app, adding one redirect URI string to the inherited type
 * and writing it to the parcel after the type.
 */
package de.rendavia.mticket.model.payment.app;

import android.os.Parcel;
import android.os.Parcelable;

public class InitParametersMobilePay extends InitParameters {

    public static final Parcelable.Creator<InitParametersMobilePay> CREATOR = new Parcelable.Creator<InitParametersMobilePay>() {
        @Override
        public InitParametersMobilePay createFromParcel(Parcel in) {
            return new InitParametersMobilePay(in);
        }

        @Override
        public InitParametersMobilePay[] newArray(int size) {
            return new InitParametersMobilePay[size];
        }
    };

    private String mobilePayAppRedirectUri;

    public InitParametersMobilePay() {
        super();
    }

    /**
     * Reads the type through the base constructor before the redirect URI, matching the order
     * writeToParcel uses; unlike the Google Pay variant, this constructor is public.
     */
    public InitParametersMobilePay(Parcel in) {
        super(in);
        this.mobilePayAppRedirectUri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.mobilePayAppRedirectUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMobilePayAppRedirectUri() {
        return this.mobilePayAppRedirectUri;
    }

    public void setMobilePayAppRedirectUri(String mobilePayAppRedirectUri) {
        this.mobilePayAppRedirectUri = mobilePayAppRedirectUri;
    }
}
