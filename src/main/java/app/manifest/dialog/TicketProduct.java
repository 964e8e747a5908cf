/*
 * Ticket item that adds an owner identifier, a product identifier and a list of sub-product
 * strings to the base ticket fields. From a ManifestContent it takes footer as the owner id and
 * body as the product id. It appends image URL, subtitle and button label, in that order, to the
 * sub-product list when each is non-blank. It is parcelled after the base fields, with a presence
 * byte before the list, and rebuilt through CREATOR.
 */
package app.manifest.dialog;

import android.os.Parcel;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a Rentero Library product.
 */
public final class TicketProduct extends BaseTicketItem {

    private String productOwnerIdentifier;

    private String productIdentifier;

    /**
     * Starts empty; becomes null only after reading a parcel whose flag byte was not 1.
     */
    private ArrayList subProducts = new ArrayList();

    public TicketProduct(final ManifestContent message) {
        super(message);

        productOwnerIdentifier = message.getFooter();
        productIdentifier = message.getBody();
        // isGraphic is false for empty or whitespace-only strings. For example, an image URL of
        // spaces and a subtitle "A" give subProducts ["A"].
        if (message.getImageUrl() != null && TextUtils.isGraphic(message.getImageUrl())) {
            subProducts.add(message.getImageUrl());
        }
        if (message.getSubtitle() != null && TextUtils.isGraphic(message.getSubtitle())) {
            subProducts.add(message.getSubtitle());
        }
        if (message.getButtonLabel() != null && TextUtils.isGraphic(message.getButtonLabel())) {
            subProducts.add(message.getButtonLabel());
        }
    }

    /**
     * super(source) consumes the base fields first. Then owner id, product id, flag byte and list
     * are read, matching writeToParcel's order.
     */
    protected TicketProduct(final Parcel source) {
        super(source);

        productOwnerIdentifier = source.readString();
        productIdentifier = source.readString();
        final byte subProductsFlag = source.readByte();
        if (subProductsFlag == 0x01) {
            subProducts = new ArrayList();
            source.readList(subProducts, String.class.getClassLoader());
        } else {
            subProducts = null;
        }
    }

    /**
     * Gets the product identifier.
     *
     * @return the product identifier
     */
    public final String getProductIdentifier() {
        return productIdentifier;
    }

    /**
     * Gets the sub products as products data strings.
     *
     * @return the list of sub product data as {@link String}
     */
    public final List<String> getSubProducts() {
        // Returns the stored list itself, so changes by callers affect this object; null after
        // unparcelling with a 0 flag.
        return subProducts;
    }

    /**
     * Reads the base fields through their getters, since they are private to the base class.
     */
    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("RenteroLibraryProduct [mProductOwnerIdentifier=");
        builder.append(productOwnerIdentifier);
        builder.append(", mProductIdentifier=");
        builder.append(productIdentifier);
        builder.append(", mSubProducts=");
        builder.append(subProducts);
        builder.append(", getQuantity()=");
        builder.append(getQuantity2());
        builder.append(", getValidityBegin()=");
        builder.append(getValidityBegin2());
        builder.append(", getTariffZoneIdentifiers()=");
        builder.append(getTariffZoneIdentifiers2());
        builder.append(", getStartLocation()=");
        builder.append(getStartLocation2());
        builder.append(", getViaLocations()=");
        builder.append(getViaLocations2());
        builder.append(", getDestinationLocation()=");
        builder.append(getDestinationLocation2());
        builder.append(", getPrice()=");
        builder.append(getPrice2());
        builder.append(", getCurrency()=");
        builder.append(getCurrency2());
        builder.append("]");
        return builder.toString();
    }

    /**
     * Must stay in step with the Parcel constructor: base fields first, then owner id, product id,
     * presence byte and list.
     */
    @Override
    public final void writeToParcel(final Parcel outParcel, final int flags) {
        super.writeToParcel(outParcel, flags);
        outParcel.writeString(this.productOwnerIdentifier);
        outParcel.writeString(this.productIdentifier);
        if (subProducts == null) {
            outParcel.writeByte((byte) 0x00);
        } else {
            outParcel.writeByte((byte) 0x01);
            outParcel.writeList(this.subProducts);
        }
    }

    /**
     * The abstract base has no creator, so this one rebuilds the whole object, base fields
     * included, through the protected Parcel constructor.
     */
    public static final Creator<TicketProduct> CREATOR =
            new Creator<TicketProduct>() {

                @Override
                public TicketProduct createFromParcel(final Parcel source) {
                    return new TicketProduct(source);
                }

                @Override
                public TicketProduct[] newArray(final int size) {
                    return new TicketProduct[size];
                }
            };
}
