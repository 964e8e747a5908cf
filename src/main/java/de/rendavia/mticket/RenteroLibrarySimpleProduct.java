/*
 * A simple product that adds one identifier string to the data kept by RenteroLibraryBaseProduct,
 * and that can be passed through an Android Parcel. It is built either from shop data, taking the
 * identifier from getTMSIdentifier(), or from a Parcel through CREATOR. writeToParcel writes the
 * base fields first and the identifier last. The Parcel constructor reads them in the same order,
 * so the two must change together.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

public class RenteroLibrarySimpleProduct extends RenteroLibraryBaseProduct {

    /**
     * Android's Parcelable mechanism looks up this static field by name to rebuild instances, so
     * it must stay public static and keep the name CREATOR.
     */
    public static final Parcelable.Creator<RenteroLibrarySimpleProduct> CREATOR =
            new Parcelable.Creator<RenteroLibrarySimpleProduct>() {
                @Override
                public RenteroLibrarySimpleProduct createFromParcel(Parcel in) {
                    return new RenteroLibrarySimpleProduct(in);
                }

                @Override
                public RenteroLibrarySimpleProduct[] newArray(int size) {
                    return new RenteroLibrarySimpleProduct[size];
                }
            };

    private String mIdentifier;

    public RenteroLibrarySimpleProduct(RenteRoMobileShopSimpleProductData simpleProductData) {
        super(simpleProductData);
        mIdentifier = simpleProductData.getTMSIdentifier();
    }

    protected RenteroLibrarySimpleProduct(Parcel in) {
        super(in);
        mIdentifier = in.readString();
    }

    @Override
    public String toString() {
        return "RenteroLibrarySimpleProduct [mIdentifier=" + mIdentifier + ", getQuantity()="
                + getQuantity() + ", getValidityBegin()=" + getValidityBegin()
                + ", getTariffZoneIdentifiers()=" + getTariffZoneIdentifiers()
                + ", getStartLocation()=" + getStartLocation() + ", getViaLocations()="
                + getViaLocations() + ", getDestinationLocation()=" + getDestinationLocation()
                + ", getPrice()=" + getPrice() + ", getCurrency()=" + getCurrency() + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mIdentifier);
    }

    /**
     * Get the identifier for this simple product.
     *
     * @return identifier
     */
    public String getIdentifier() {
        return mIdentifier;
    }
}
