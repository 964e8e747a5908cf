/*
 * Holds the trip data of a product handed to the library and carries it across Parcels. It is
 * filled either from mobile shop data, where each absent source value keeps the field's default,
 * or from a Parcel written by writeToParcel(). The read and write sides must handle fields in the
 * same order, and subclasses append their own fields after this part. getCartProduct() copies
 * whichever fields are present into a new CartProduct.
 */
package de.rendavia.mticket;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.utils.ZoneSortUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public abstract class RenteroLibraryBaseProduct implements Parcelable {
    private final int mQuantity;
    /**
     * The initializer gives an empty list, so the shop constructor leaves it empty rather than
     * null when no zones arrive. Only the Parcel constructor can set it to null.
     */
    private List<String> mTariffZoneIdentifiers = new ArrayList<>();
    private BaseLocation mStartLocation;
    private List<BaseLocation> mViaLocations;
    private BaseLocation mDestinationLocation;
    private BigDecimal mPrice;
    private Currency mCurrency;
    /**
     * Milliseconds since the epoch, with 0 meaning "not set", as getCartProduct() reads it.
     */
    private long mValidityBegin;

    /**
     * Read order mirrors writeToParcel(): quantity, validity, presence byte plus zone list, start,
     * via list, destination, price, currency.
     */
    protected RenteroLibraryBaseProduct(Parcel in) {
        mQuantity = in.readInt();
        mValidityBegin = in.readLong();
        // A byte of 1 means a list follows, and 0 restores null, so null and empty stay distinct
        // across the Parcel.
        if (in.readByte() == 1) {
            mTariffZoneIdentifiers = new ArrayList<>();
            in.readList(mTariffZoneIdentifiers, String.class.getClassLoader());
        } else {
            mTariffZoneIdentifiers = null;
        }
        mStartLocation = in.readParcelable(BaseLocation.class.getClassLoader());
        mViaLocations = ParcelUtils.readParcelableList(in, BaseLocation.class.getClassLoader());
        mDestinationLocation = in.readParcelable(BaseLocation.class.getClassLoader());
        mPrice = (BigDecimal) in.readSerializable();
        mCurrency = (Currency) in.readSerializable();
    }

    /**
     * Throws for null input; otherwise each field is copied only when the source provides a value.
     */
    public RenteroLibraryBaseProduct(RenteRoMobileShopBaseProductData mobileShopProduct) {
        if (mobileShopProduct == null) {
            throw new IllegalArgumentException("productData is null");
        }

        mQuantity = mobileShopProduct.getTMSQuantity();

        if (mobileShopProduct.getTMSValidityBegin() != null) {
            mValidityBegin = mobileShopProduct.getTMSValidityBegin().getTime();
        }

        // Zones pass through ZoneSortUtils.sortZones, so the stored order can differ from the
        // source order.
        if (mobileShopProduct.getTMSTariffZoneIdentifiers() != null && !mobileShopProduct.getTMSTariffZoneIdentifiers().isEmpty()) {
            mTariffZoneIdentifiers = ZoneSortUtils.sortZones(mobileShopProduct.getTMSTariffZoneIdentifiers());
        }

        if (mobileShopProduct.getTMSStartLocation() != null) {
            mStartLocation = convertMobileShopLocationToBaseLocation(mobileShopProduct.getTMSStartLocation());
        }

        // An empty source list still yields an empty, non-null list, for which hasViaLocation()
        // returns true.
        if (mobileShopProduct.getTMSViaLocations() != null) {
            List<BaseLocation> viaLocationList = new ArrayList<>();
            for (RenteRoMobileShopLocation location : mobileShopProduct.getTMSViaLocations()) {
                viaLocationList.add(convertMobileShopLocationToBaseLocation(location));
            }
            mViaLocations = viaLocationList;
        }

        if (mobileShopProduct.getTMSDestinationLocation() != null) {
            mDestinationLocation = convertMobileShopLocationToBaseLocation(mobileShopProduct.getTMSDestinationLocation());
        }

        if (mobileShopProduct.getTMSPrice() != null) {
            mPrice = mobileShopProduct.getTMSPrice();
        }

        // Currency.getInstance needs an ISO 4217 code and throws IllegalArgumentException for an
        // unknown one. The isGraphic check only screens out empty or whitespace-only strings.
        if (mobileShopProduct.getTMSCurrency() != null && TextUtils.isGraphic(mobileShopProduct.getTMSCurrency())) {
            mCurrency = Currency.getInstance(mobileShopProduct.getTMSCurrency());
        }
    }

    /**
     * Copies type, id, name and region, then calls ensureCompleteName(). Coordinates are added
     * only when the source has a geo location.
     */
    public static BaseLocation convertMobileShopLocationToBaseLocation(RenteRoMobileShopLocation mobileShopLocation) {
        if (mobileShopLocation == null) {
            throw new IllegalArgumentException("RenteRoMobileShopLocation is null");
        }

        BaseLocation baseLocation = new BaseLocation();
        baseLocation.setType(mobileShopLocation.getTMSType());
        baseLocation.setId(mobileShopLocation.getTMSIdentifier());
        baseLocation.setName(mobileShopLocation.getTMSName());
        baseLocation.setRegion(mobileShopLocation.getTMSRegion());
        baseLocation.ensureCompleteName();

        final Location geoLocation = mobileShopLocation.getTMSGeoLocation();
        if (geoLocation != null) {
            // Latitude and longitude are narrowed from double to float here.
            baseLocation.setLat((float) geoLocation.getLatitude());
            baseLocation.setLon((float) geoLocation.getLongitude());
        }

        return baseLocation;
    }

    /**
     * Returns false for both a null and an empty list.
     */
    public boolean hasTariffZoneIdentifiers() {
        return (mTariffZoneIdentifiers != null) && !mTariffZoneIdentifiers.isEmpty();
    }

    /**
     * Unlike the constructor, this does no check, so Currency.getInstance throws for a null or
     * unknown code.
     */
    public void setCurrency(String currencyCode) {
        mCurrency = Currency.getInstance(currencyCode);
    }

    @Override
    public String toString() {
        return "RenteroLibraryProduct{" +
                "mQuantity=" + mQuantity +
                ", " + (mTariffZoneIdentifiers != null ? "mTariffZoneIdentifiers=" + mTariffZoneIdentifiers + ", " : "") +
                (mStartLocation != null ? "mStartLocation=" + mStartLocation + ", " : "") +
                (mViaLocations != null ? "mViaLocations=" + mViaLocations + ", " : "") +
                (mDestinationLocation != null ? "mDestinationLocation=" + mDestinationLocation + ", " : "") +
                (mPrice != null ? "mPrice=" + mPrice + ", " : "") +
                (mCurrency != null ? "mCurrency=" + mCurrency + ", " : "") +
                "mValidityBegin=" + mValidityBegin +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mQuantity);
        dest.writeLong(mValidityBegin);
        // The presence byte comes first, so the reader knows whether a list follows.
        if (mTariffZoneIdentifiers == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(mTariffZoneIdentifiers);
        }
        dest.writeParcelable(mStartLocation, flags);
        ParcelUtils.writeParcelableCollection(dest, mViaLocations, flags);
        dest.writeParcelable(mDestinationLocation, flags);
        dest.writeSerializable(mPrice);
        dest.writeSerializable(mCurrency);
    }

    /**
     * Builds a fresh CartProduct with the given identifier and quantity, then copies only the
     * fields that are present. For example, a validity begin of 0 leaves the validation date
     * unset.
     */
    public CartProduct getCartProduct(ProductIdentifier productIdentifier) {
        final CartProduct cartProduct = new CartProduct();

        cartProduct.setProductIdentifier(productIdentifier);

        if (getValidityBegin() != 0) {
            GregorianCalendar validationDate = new GregorianCalendar();
            validationDate.setTimeInMillis(getValidityBegin());
            cartProduct.setValidationDate(validationDate);
        }

        cartProduct.setQuantity(getQuantity());

        if (hasStartLocation()) {
            cartProduct.setStartLocation(getStartLocation());
        }

        if (hasViaLocation()) {
            cartProduct.setViaLocations(getViaLocations());
        }

        if (hasDestinationLocation()) {
            cartProduct.setDestinationLocation(getDestinationLocation());
        }

        if (hasTariffZoneIdentifiers()) {
            cartProduct.setZones(getTariffZoneIdentifiers());
        }
        return cartProduct;
    }

    /**
     * Works like the one-argument form, then attaches the given sub-product map.
     */
    public CartProduct getCartProduct(ProductIdentifier productIdentifier, Map<String, CartProduct> subProdMap) {
        CartProduct cartProduct = getCartProduct(productIdentifier);
        cartProduct.setSubProducts(subProdMap);
        return cartProduct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Currency getCurrency() {
        return mCurrency;
    }

    public BaseLocation getDestinationLocation() {
        return mDestinationLocation;
    }

    public BigDecimal getPrice() {
        return mPrice;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public BaseLocation getStartLocation() {
        return mStartLocation;
    }

    public List<String> getTariffZoneIdentifiers() {
        return mTariffZoneIdentifiers;
    }

    public long getValidityBegin() {
        return mValidityBegin;
    }

    public List<BaseLocation> getViaLocations() {
        return mViaLocations;
    }

    public boolean hasCurrency() {
        return (mCurrency != null);
    }

    public boolean hasDestinationLocation() {
        return (mDestinationLocation != null);
    }

    public boolean hasPrice() {
        return (mPrice != null);
    }

    public boolean hasStartLocation() {
        return (mStartLocation != null);
    }

    /**
     * Also true for an empty list, since only null counts as absent.
     */
    public boolean hasViaLocation() {
        return (mViaLocations != null);
    }
}
