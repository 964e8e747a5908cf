/*
 * A Parcelable ticket item that adds a string identifier, taken from a ProductSource, to the data
 * kept by BaseTicketItem. The superclass writes and reads its own fields first and the identifier
 * follows, so writeToParcel and the Parcel constructor must keep that order. CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package app.manifest.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.product.ProductSource;

public final class SimpleProduct extends BaseTicketItem {
    private String mIdentifier;

    public static final Creator<SimpleProduct> CREATOR = new Creator<SimpleProduct>()
    {
        @Override
        public SimpleProduct createFromParcel(Parcel pParcel)
        {
            return new SimpleProduct(pParcel);
        }

        @Override
        public SimpleProduct[] newArray(int pSize)
        {
            return new SimpleProduct[pSize];
        }
    };

    public SimpleProduct(@NonNull ProductSource pSource) {
        super(pSource);
        this.mIdentifier = pSource.getIdentifier();
    }

    protected SimpleProduct(@NonNull Parcel pParcel) {
        super(pParcel);
        this.mIdentifier = pParcel.readString();
    }

    @NonNull
    public String getIdentifier() {
        return this.mIdentifier;
    }

    @Override
    public String toString()
    {
        // Builds a readable dump of the identifier together with the inherited quantity, validity,
        // zones, locations and price.
        return "RenteroLibrarySimpleProduct [mIdentifier=" + this.mIdentifier + ", getQuantity()=" + this.getQuantity() + ", getValidityBegin()=" + this.getValidityBegin() + ", getTariffZoneIdentifiers()=" + this.getTariffZoneIdentifiers() + ", getStartLocation()=" + this.getStartLocation() + ", getViaLocations()=" + this.getViaLocations() + ", getDestinationLocation()=" + this.getDestinationLocation() + ", getPrice()=" + this.getPrice() + ", getCurrency()=" + this.getCurrency() + "]";
    }

    @Override
    public void writeToParcel(@NonNull Parcel pParcel, int pFlags) {
        super.writeToParcel(pParcel, pFlags);
        // Written after the superclass data, in the same order the Parcel constructor reads it.
        pParcel.writeString(this.mIdentifier);
    }
}
