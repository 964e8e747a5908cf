/*
 * Google Pay set-up values for a payment app: gateway and merchant identifiers, merchant name,
 * public key, currency and the accepted card networks. Apart from the inherited type these have no
 * setters here. A parcel is turned back into an object only through CREATOR, since the parcel
 * constructor is private.
 */
package de.rendavia.mticket.model.payment.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InitParametersGooglePay extends InitParameters {

    public static final Parcelable.Creator<InitParametersGooglePay> CREATOR = new Parcelable.Creator<InitParametersGooglePay>() {
        @Override
        public InitParametersGooglePay createFromParcel(Parcel in) {
            return new InitParametersGooglePay(in);
        }

        @Override
        public InitParametersGooglePay[] newArray(int size) {
            return new InitParametersGooglePay[size];
        }
    };

    private String gateway;
    private String gatewayMerchantId;
    private String merchantId;
    private String merchantName;
    private String publicKey;
    private String currency;
    private List<String> supportedCardNetworks;

    /**
     * Leaves every field null, including the card network list.
     */
    public InitParametersGooglePay() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes: the inherited type, the six strings, then a
     * presence byte and, only when that byte is 1, the network list. Reordering either side would
     * shift every later value.
     */
    private InitParametersGooglePay(Parcel in) {
        super(in);
        this.gateway = in.readString();
        this.gatewayMerchantId = in.readString();
        this.merchantId = in.readString();
        this.merchantName = in.readString();
        this.publicKey = in.readString();
        this.currency = in.readString();
        if (in.readByte() == 1) {
            this.supportedCardNetworks = new ArrayList<>();
            in.readList(this.supportedCardNetworks, String.class.getClassLoader());
        } else {
            this.supportedCardNetworks = null;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.gateway);
        parcel.writeString(this.gatewayMerchantId);
        parcel.writeString(this.merchantId);
        parcel.writeString(this.merchantName);
        parcel.writeString(this.publicKey);
        parcel.writeString(this.currency);
        // The presence byte keeps null apart from an empty list: null writes 0 and reads back as
        // null, while an empty list writes 1 plus a zero-length list and reads back as an empty
        // list.
        if (this.supportedCardNetworks == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(this.supportedCardNetworks);
        }
    }

    @Override
    public String toString() {
        return "InitParametersGooglePay{" +
                "type='" + this.getType() + '\'' +
                ", gateway='" + this.gateway + '\'' +
                ", gatewayMerchantId='" + this.gatewayMerchantId + '\'' +
                ", merchantId='" + this.merchantId + '\'' +
                ", merchantName='" + this.merchantName + '\'' +
                ", publicKey='" + this.publicKey + '\'' +
                ", currency='" + this.currency + '\'' +
                ", supportedCardNetworks=" + this.supportedCardNetworks +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getGateway() {
        return this.gateway;
    }

    public String getGatewayMerchantId() {
        return this.gatewayMerchantId;
    }

    public String getMerchantId() {
        return this.merchantId;
    }

    public String getMerchantName() {
        return this.merchantName;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    /**
     * Returns the stored list itself, which is null when no network list was set.
     */
    public List<String> getSupportedCardNetworks() {
        return this.supportedCardNetworks;
    }
}
