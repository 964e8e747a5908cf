/*
 * Base ticket model built either from a BaseMessage or from a Parcel, and turned into a
 * CartProduct by toProductItem. The message constructor maps version to quantity, timestamp to
 * validityBegin in epoch milliseconds, and tags to tariff zone identifiers, deduplicated and
 * sorted as the active backend requires. It maps the extra, list and dismiss actions to start, via
 * and destination locations, priority to price, and the locale string to a currency code. Parcel
 * reading and writing follow one fixed field order, and subclasses append their own fields after
 * these.
 */
package app.manifest.dialog;

import kotlin.collections.CollectionsKt;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.model.product.ProductIdentifier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Represents a ticket item.
 */
public abstract class BaseTicketItem implements Parcelable {

    private final int quantity;

    /**
     * Epoch milliseconds; 0 means unset, and toProductItem then leaves the product's validity
     * begin alone.
     */
    private long validityBegin;

    private BaseLocation startLocation;

    /**
     * Raw list of BaseLocation built by toLocation; stays null when the message has no actions.
     */
    private ArrayList viaLocations;

    private BaseLocation destinationLocation;

    /**
     * Starts empty and stays so when the message has no tags, but is null after reading a parcel
     * written while it was null.
     */
    private List<String> tariffZoneIdentifiers = new ArrayList<String>();

    private BigDecimal price;

    private Currency currency;

    public BaseTicketItem(final BaseMessage message) {
        this.quantity = message.getVersion();
        if (message.getTimestamp() != null) {
            this.validityBegin = message.getTimestamp().getTime();
        }

        if (message.getTags() != null && !message.getTags().isEmpty()) {
            List tags = message.getTags();
            if (tags != null) {
                // Deduplication runs before sorting. For example, tags [B, A, B] become [B, A]
                // when duplicates are disallowed, since LinkedHashSet keeps first occurrences,
                // then [A, B] when sorting is on.
                if (!BackendRegistry.requireActiveBackend().isDuplicateTariffZonesAllowed()) {
                    tags = CollectionsKt.toList(new LinkedHashSet<>(tags));
                }
                if (BackendRegistry.requireActiveBackend().shouldSortTariffZones()) {
                    tags = CollectionsKt.sorted(tags);
                }
            } else {
                tags = CollectionsKt.emptyList();
            }
            this.tariffZoneIdentifiers = tags;
        }

        if (message.getExtraAction() != null) {
            this.startLocation = toLocation(message.getExtraAction());
        }
        // Each action goes through toLocation, which throws IllegalArgumentException for null, so
        // a null element in the action list aborts construction.
        if (message.getActions() != null) {
            final ArrayList via = new ArrayList<>();
            for (final ActionTarget location : message.getActions()) {
                via.add(toLocation(location));
            }
            this.viaLocations = via;
        }

        if (message.getDismissAction() != null) {
            this.destinationLocation = toLocation(message.getDismissAction());
        }

        if (message.getPriority() != null) {
            this.price = message.getPriority();
        }

        if (message.getLocale() != null) {
            // isGraphic rejects empty or whitespace-only strings. A non-blank string that is not
            // an ISO 4217 code still makes Currency.getInstance throw IllegalArgumentException.
            if (TextUtils.isGraphic(message.getLocale())) {
                this.currency = Currency.getInstance(message.getLocale());
            }
        }
    }


    /**
     * Reads in the order writeToParcel writes. A flag byte of 1 precedes the tariff list, and any
     * other value yields null.
     */
    protected BaseTicketItem(final Parcel parcel) {
        this.quantity = parcel.readInt();
        this.validityBegin = parcel.readLong();
        final byte tariffZoneIdentifiersFlag = parcel.readByte();
        if (tariffZoneIdentifiersFlag == 0x01) {
            this.tariffZoneIdentifiers = new ArrayList();
            parcel.readList(this.tariffZoneIdentifiers, String.class.getClassLoader());
        } else {
            this.tariffZoneIdentifiers = null;
        }
        this.startLocation = parcel.readParcelable(BaseLocation.class
                .getClassLoader());
        // Paired with ParcelUtils.writeParcelableCollection in writeToParcel.
        this.viaLocations = ParcelUtils.readParcelableList(parcel, BaseLocation.class.getClassLoader());
        this.destinationLocation = parcel.readParcelable(BaseLocation.class
                .getClassLoader());
        // Price and currency travel as Serializable values; null ones come back as null.
        this.price = (BigDecimal) parcel.readSerializable();
        this.currency = (Currency) parcel.readSerializable();
    }

    /**
     * Converts a shop location into a location model.
     *
     * @param target the shop location, must not be null
     * @return the location model
     */
    public static BaseLocation toLocation(final ActionTarget target) {
        if (target == null) {
            throw new IllegalArgumentException("RenteRoMobileShopLocation is null");
        }
        final BaseLocation location = new BaseLocation();
        location.setId(target.getId());
        location.setName(target.getName());
        location.setType(target.getType());
        location.setCity(target.getCity());
        location.applyDefaults();
        final Location position = target.getLocation();
        if (position != null) {
            // Coordinates are narrowed from double to float, keeping about seven significant
            // digits; without a position they are not set here.
            location.setLatitude((float) position.getLatitude());
            location.setLongitude((float) position.getLongitude());
        }
        return location;
    }

    /**
     * Creates a product item for this ticket item.
     *
     * @param productIdentifier    the product identifier
     * @param selectedSubProducts the map of selected subproducts
     * @return the product item
     */
    public final CartProduct toProductItem(final ProductIdentifier productIdentifier,
                                           final Map<String, CartProduct> selectedSubProducts) {
        final CartProduct productItem = new CartProduct();
        productItem.setProductIdentifier(productIdentifier);
        // A validityBegin of 0 counts as unset; otherwise the milliseconds become a
        // GregorianCalendar in the default time zone.
        if (validityBegin != 0) {
            final GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(validityBegin);
            productItem.setValidityBegin(calendar);
        }

        productItem.setQuantity(quantity);
        if (startLocation != null) {
            productItem.setStartLocation(startLocation);
        }

        if (viaLocations != null) {
            productItem.setViaLocations(viaLocations);
        }

        if (destinationLocation != null) {
            productItem.setDestinationLocation(destinationLocation);
        }

        // An empty tariff list is not passed on, so the product gets no tariff identifiers from
        // this item.
        if (tariffZoneIdentifiers != null
                && !tariffZoneIdentifiers.isEmpty()) {
            productItem.setTariffZoneIdentifiers(tariffZoneIdentifiers);
        }
        // Passed through as given, including null.
        productItem.setSelectedSubProducts(selectedSubProducts);
        return productItem;
    }

    /**
     * Gets the currency.
     *
     * @return the currency
     */
    public final Currency getCurrency2() {
        return currency;
    }

    /**
     * Gets the destination location.
     *
     * @return the destination location if set, null otherwise
     */
    public final BaseLocation getDestinationLocation2() {
        return this.destinationLocation;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Gets the price.
     *
     * @return price of this ticket item
     */
    public final BigDecimal getPrice2() {
        return price;
    }

    /**
     * Gets the quantity.
     *
     * @return the quantity
     */
    public final int getQuantity2() {
        return quantity;
    }

    /**
     * Gets the start location.
     *
     * @return the start location if set, null otherwise
     */
    public final BaseLocation getStartLocation2() {
        return this.startLocation;
    }

    /**
     * Gets the tariff zone identifiers.
     *
     * @return the tariff zone identifiers if set, null otherwise
     */
    public final List<String> getTariffZoneIdentifiers2() {
        return this.tariffZoneIdentifiers;
    }

    /**
     * Gets the validity begin.
     *
     * @return the validity begin if set, 0L otherwise
     */
    public final long getValidityBegin2() {
        return validityBegin;
    }

    /**
     * Gets the via locations.
     *
     * @return the via locations if set, null otherwise
     */
    public final List<BaseLocation> getViaLocations2() {
        return this.viaLocations;
    }

    /**
     * Not final so subclasses can call it first and then append their own fields.
     */
    @Override
    public void writeToParcel(final Parcel outParcel, final int flags) {
        outParcel.writeInt(this.quantity);
        outParcel.writeLong(this.validityBegin);
        // The presence byte lets the Parcel constructor tell a null list from an empty one.
        if (tariffZoneIdentifiers == null) {
            outParcel.writeByte((byte) 0x00);
        } else {
            outParcel.writeByte((byte) 0x01);
            outParcel.writeList(this.tariffZoneIdentifiers);
        }
        outParcel.writeParcelable(this.startLocation, flags);
        ParcelUtils.writeParcelableCollection(outParcel, this.viaLocations, flags);
        outParcel.writeParcelable(this.destinationLocation, flags);
        outParcel.writeSerializable(this.price);
        outParcel.writeSerializable(this.currency);
    }
}
