/*
 * Mobile Pay parameters that add one redirect URI string to the base type, parcelled right after
 * it.
 */
package app.payment2;

import android.os.Parcel;

public final class InitParametersMobilePay extends InitParameters {
    /**
     * Used by Android to rebuild instances from a Parcel through the Parcel constructor below.
     */
    public static final Creator<InitParametersMobilePay> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return new InitParametersMobilePay(parcel);
        }

        public final Object[] newArray(int size) {
            return new InitParametersMobilePay[size];
        }
    };
    private String mobilePayAppRedirectUri;

    public InitParametersMobilePay() {
    }

    public InitParametersMobilePay(Parcel parcel) {
        super(parcel);
        this.mobilePayAppRedirectUri = parcel.readString();
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Must stay after super.writeToParcel to match the read order in the Parcel constructor.
        parcel.writeString(this.mobilePayAppRedirectUri);
    }
}
