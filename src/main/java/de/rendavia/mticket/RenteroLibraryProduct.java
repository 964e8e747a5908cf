/*
 * Extends the base product with owner and product identifiers and a list of sub-product
 * identifiers, and adds the Parcelable CREATOR. When the product is built from mobile shop data,
 * the list gathers the tariff level, comfort level and customer type identifiers. In a Parcel
 * these fields follow the base fields, in the same order on write and read.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RenteroLibraryProduct extends RenteroLibraryBaseProduct {

    /**
     * Rebuilds instances from a Parcel through the protected Parcel constructor, as Parcelable
     * requires.
     */
    public static final Creator<RenteroLibraryProduct> CREATOR = new Creator<RenteroLibraryProduct>() {
        @Override
        public RenteroLibraryProduct createFromParcel(Parcel source) {
            return new RenteroLibraryProduct(source);
        }

        @Override
        public RenteroLibraryProduct[] newArray(int size) {
            return new RenteroLibraryProduct[size];
        }
    };
    public static final String TAG = "RenteroLibraryProduct";
    private String mProductOwnerIdentifier;
    private String mProductIdentifier;
    private List<String> mSubProducts;

    /**
     * The base fields must be read first, because writeToParcel() writes them first.
     */
    protected RenteroLibraryProduct(Parcel in) {
        super(in);
        mProductOwnerIdentifier = in.readString();
        mProductIdentifier = in.readString();
        if (in.readByte() == 1) {
            mSubProducts = new ArrayList<>();
            in.readList(mSubProducts, String.class.getClassLoader());
        } else {
            mSubProducts = null;
        }
    }

    public RenteroLibraryProduct(RenteRoMobileShopProductData mobileShopProduct) {
        super(mobileShopProduct);
        // The list is never null on this path, though it may be empty; only the Parcel path can
        // yield null.
        mSubProducts = new ArrayList<>();
        mProductOwnerIdentifier = mobileShopProduct.getTMSProductOwnerIdentifier();
        mProductIdentifier = mobileShopProduct.getTMSProductIdentifier();

        // Sub-products are added in the fixed order tariff level, comfort level, customer type,
        // skipping null, empty or whitespace-only values. For example, a blank comfort level gives
        // a two-element list.
        if (mobileShopProduct.getTMSTariffLevelIdentifier() != null && TextUtils.isGraphic(mobileShopProduct.getTMSTariffLevelIdentifier())) {
            mSubProducts.add(mobileShopProduct.getTMSTariffLevelIdentifier());
        }

        if (mobileShopProduct.getTMSComfortLevelIdentifier() != null && TextUtils.isGraphic(mobileShopProduct.getTMSComfortLevelIdentifier())) {
            mSubProducts.add(mobileShopProduct.getTMSComfortLevelIdentifier());
        }

        if (mobileShopProduct.getTMSCustomerTypeIdentifier() != null && TextUtils.isGraphic(mobileShopProduct.getTMSCustomerTypeIdentifier())) {
            mSubProducts.add(mobileShopProduct.getTMSCustomerTypeIdentifier());
        }
    }

    @Override
    public String toString() {
        return "RenteroLibraryProduct [mProductOwnerIdentifier=" + mProductOwnerIdentifier + ", mProductIdentifier=" + mProductIdentifier + ", mSubProducts=" + mSubProducts + ", getQuantity()=" + getQuantity() + ", getValidityBegin()=" + getValidityBegin() + ", getTariffZoneIdentifiers()=" + getTariffZoneIdentifiers() + ", getStartLocation()=" + getStartLocation() + ", getViaLocations()=" + getViaLocations() + ", getDestinationLocation()=" + getDestinationLocation() + ", getPrice()=" + getPrice() + ", getCurrency()=" + getCurrency() + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mProductOwnerIdentifier);
        dest.writeString(mProductIdentifier);

        // Uses the same presence-byte scheme as the base class's zone list.
        if (mSubProducts == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(mSubProducts);
        }
    }

    public String getProductIdentifier() {
        return mProductIdentifier;
    }

    public String getProductOwnerIdentifier() {
        return mProductOwnerIdentifier;
    }

    public List<String> getSubProducts() {
        return mSubProducts;
    }
}
