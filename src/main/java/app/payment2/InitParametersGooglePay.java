/*
 * Google Pay setup values (gateway, merchant data, public key, currency and allowed card networks)
 * that travel between components as a Parcel. writeToParcel and the Parcel constructor must handle
 * fields in exactly the same order: type from the superclass first, then the six strings, then the
 * card network list. CREATOR rebuilds instances through that constructor.
 */
package app.payment2;

import android.os.Parcel;

import app.identity.BuilderAppender;

import java.util.ArrayList;
import java.util.List;

public final class InitParametersGooglePay extends InitParameters {
    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel and to allocate
     * typed arrays.
     */
    public static final Creator<InitParametersGooglePay> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return new InitParametersGooglePay(parcel);
        }

        public final Object[] newArray(int size) {
            return new InitParametersGooglePay[size];
        }
    };
    private String currency;
    private String gateway;
    private String gatewayMerchantId;
    private String merchantId;
    private String merchantName;
    private String publicKey;
    private List<String> supportedCardNetworks;

    public InitParametersGooglePay() {
    }

    /**
     * Package-private, so other code rebuilds instances through CREATOR.
     */
    InitParametersGooglePay(Parcel parcel) {
        super(parcel);
        this.gateway = parcel.readString();
        this.gatewayMerchantId = parcel.readString();
        this.merchantId = parcel.readString();
        this.merchantName = parcel.readString();
        this.publicKey = parcel.readString();
        this.currency = parcel.readString();
        // A presence byte precedes the list: 1 means a list follows, and any other value means it
        // was null. This keeps null distinct from an empty list, which comes back as empty.
        if (parcel.readByte() == (byte) 1) {
            List cardNetworks = new ArrayList();
            this.supportedCardNetworks = cardNetworks;
            parcel.readList(cardNetworks, String.class.getClassLoader());
            return;
        }
        this.supportedCardNetworks = null;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final String getGateway() {
        return this.gateway;
    }

    public final String getGatewayMerchantId() {
        return this.gatewayMerchantId;
    }

    /**
     * Zero, because the parcel holds no file descriptors or other special objects.
     */
    public final int describeContents() {
        return 0;
    }

    public final String getMerchantId() {
        return this.merchantId;
    }

    public final String getMerchantName() {
        return this.merchantName;
    }

    public final List<String> getSupportedCardNetworks() {
        return this.supportedCardNetworks;
    }

    public final String toString() {
        return BuilderAppender.build(new StringBuilder("InitParametersGooglePay{type='").append(getType()).append("', gateway='").append(this.gateway).append("', gatewayMerchantId='").append(this.gatewayMerchantId).append("', merchantId='").append(this.merchantId).append("', merchantName='").append(this.merchantName).append("', publicKey='").append(this.publicKey).append("', currency='").append(this.currency).append("', supportedCardNetworks="), this.supportedCardNetworks, "}");
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.gateway);
        parcel.writeString(this.gatewayMerchantId);
        parcel.writeString(this.merchantId);
        parcel.writeString(this.merchantName);
        parcel.writeString(this.publicKey);
        parcel.writeString(this.currency);
        // A null list is written as the single byte 0 with no list data, matching the read side.
        if (this.supportedCardNetworks == null) {
            parcel.writeByte((byte) 0);
            return;
        }
        parcel.writeByte((byte) 1);
        parcel.writeList(this.supportedCardNetworks);
    }
}
