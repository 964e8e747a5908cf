/*
 * A cart entry for one product. It holds the product identifier and a JSON object, `fields`, that
 * carries travel details such as locations, zones, quantity, origin and validation date. It also
 * keeps optional personalization, named sub-products, and the errors, corrections, price and flags
 * from the last price response. Typed accessors read and write named keys of `fields` through
 * Gson, so that JSON stays the one store for those details. toDto and fromDto convert to and from
 * the service DTO, recursing through sub-products, while writeToParcel and the Parcel constructor
 * pass state between Android components in one fixed order. Equality rests on guid alone.
 */
package de.rendavia.mticket.model.cartprice;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import de.rendavia.mobileservice.cartPrice.dto.CartProductDto;
import de.rendavia.mobileservice.cyviLin.dto.CyviLinResponseDto;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.DefaultJsonUtils;
import de.rendavia.mticket.common.GsonParcelUtils;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.gson.adapter.CorrectionMapperKt;
import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.model.price.Correction;
import de.rendavia.mticket.model.price.ValidationError;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.product.ExternalProductIdentification;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.StandardProductIdentification;
import de.rendavia.mticket.model.product.category_tree.CategoryTreeHelper;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;
import de.rendavia.mticket.request.product.ProductEndpointResponse;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CartProduct implements StandardProductIdentification, ExternalProductIdentification, Parcelable {
    public static final String TAG = "CartProduct";

    private String guid;

    private int product_id;

    private ProductIdentifier identifier;

    private String ticket_matching_name;

    /**
     * Backing store for the location, via, zone, quantity, origin and validation date accessors,
     * each of which uses its own key here; replacing the object through setFields replaces all of
     * those values at once.
     */
    private JsonObject fields = new JsonObject();
    private JsonObject personalization;

    private List<ValidationError> errors = new ArrayList<>();
    private List<Correction> corrections = new ArrayList<>();

    /**
     * Child entries keyed by name. It may be null: toDto then sends an empty map, and the Parcel
     * constructor always rebuilds it as a non-null map.
     */
    private Map<String, CartProduct> subproducts;

    private boolean similar_purchase;
    private boolean similar_purchase_confirmed;

    private BigDecimal price;
    private String credit_amount;

    private boolean purchaseableAnonymous;

    private String currency;
    /**
     * Network time of the last cart update as returned by getNetworkTime; -1 means it was never
     * stamped, and shouldStayInCart then returns false.
     */
    private long lastUpdatedInCart = -1;

    private List<String> categories = new ArrayList<>();
    private String ticketName;
    /**
     * The "ref", "service" and "path" entries back the external product identification getters;
     * the map is filled wholesale by setParams or updateParamsIfEmpty.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * A non-empty value is what makes isTicketSecureProviderRequired return true.
     */
    private String device_identifier;

    public CartProduct() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them; adding, removing or reordering
     * a value on one side only would make every later value read from the wrong bytes. product_id
     * is not part of the parcel and stays 0.
     */
    protected CartProduct(Parcel in) {
        guid = in.readString();
        identifier = in.readParcelable(ProductIdentifier.class.getClassLoader());
        ticket_matching_name = in.readString();
        fields = GsonUtils.asObjectOrNull(GsonParcelUtils.readFromParcel(in));
        personalization = GsonUtils.asObjectOrNull(GsonParcelUtils.readFromParcel(in));
        subproducts = new LinkedTreeMap<>();
        in.readMap(subproducts, LinkedTreeMap.class.getClassLoader());
        // The marker byte tells whether the list was written (0x01) or was null (0x00), so a null
        // list stays null after the round trip instead of becoming empty.
        if (in.readByte() == 0x01) {
            errors = new ArrayList<>();
            in.readList(errors, ValidationError.class.getClassLoader());
        } else {
            errors = null;
        }
        if (in.readByte() == 0x01) {
            corrections = new ArrayList<>();
            in.readList(corrections, Correction.class.getClassLoader());
        } else {
            corrections = null;
        }
        // Paired with writeValue, which records the value's type before it, so a null price comes
        // back as null.
        price = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        similar_purchase = in.readByte() != 0x00;
        similar_purchase_confirmed = in.readByte() != 0x00;
        credit_amount = in.readString();
        purchaseableAnonymous = in.readByte() != 0x00;
        currency = in.readString();
        lastUpdatedInCart = in.readLong();
        // categories was written with writeList, so it is read back as a list.
        categories = in.readArrayList(ArrayList.class.getClassLoader());
        ticketName = in.readString();
        params = new HashMap<>();
        in.readMap(params, HashMap.class.getClassLoader());
        device_identifier = in.readString();
    }

    public CartProduct(ProductIdentifier identifier) {
        this.identifier = identifier;
    }

    @Override
    public ProductIdentifier getProductIdentifier() {
        return this.identifier;
    }

    public void setProductIdentifier(ProductIdentifier identifier) {
        this.identifier = identifier;
    }

    @Override
    public String getProductRef() {
        // Plain map lookup: returns null when params has no "ref" entry; the service and path
        // getters below behave the same way.
        return params.get("ref");
    }

    @Override
    public String getProductService() {
        return params.get("service");
    }

    @Override
    public String getProductPath() {
        return params.get("path");
    }

    @Override
    public boolean isExternalProduct() {
        // Delegates to the identifier, so an identifier must be set before calling this.
        return this.getProductIdentifier().isExternalProduct();
    }

    /**
     * @param validation_date to be used with this product
     */
    public void setValidationDate(final Calendar validation_date) {
        // %tF %tT renders the calendar as year-month-day, a space, then 24-hour
        // hours:minutes:seconds, always as a string property.
        fields.addProperty("validation_date", String.format("%tF %tT", validation_date, validation_date));
    }

    /**
     * @return true if this product has fixed validation date
     */
    public boolean hasValidationDate() {
        // Checks only that the key exists; setValidationDate always stores a string there.
        return fields.get("validation_date") != null;
    }

    /**
     * @return start location of this product
     */
    public BaseLocation getStartLocation() {
        final JsonElement el = fields.get("location");
        // Gson returns null for a null element, so a product without a "location" key yields null
        // rather than failing; the destination and via getters behave the same way.
        return GsonUtils.getGson().fromJson(el, BaseLocation.class);
    }

    /**
     * @param location location to be set as the start location
     */
    public void setStartLocation(final BaseLocation location) {
        fields.add("location", GsonUtils.getGson().toJsonTree(location));
    }

    public List<BaseLocation> getViaLocations() {
        // The TypeToken keeps the generic element type, so Gson builds BaseLocation objects rather
        // than raw maps.
        final Type type = new TypeToken<ArrayList<BaseLocation>>() {
        }.getType();
        final JsonElement element = fields.get("via");
        return GsonUtils.getGson().fromJson(element, type);
    }

    /**
     * @param location location to be set as the via
     */
    public void setViaLocations(final List<BaseLocation> location) {
        fields.add("via", GsonUtils.getGson().toJsonTree(location));
    }

    /**
     * @return destination location of this product
     */
    public BaseLocation getDestinationLocation() {
        final JsonElement el = fields.get("destination");
        return GsonUtils.getGson().fromJson(el, BaseLocation.class);
    }

    /**
     * @param location location to be set as the destination location
     */
    public void setDestinationLocation(final BaseLocation location) {
        fields.add("destination", GsonUtils.getGson().toJsonTree(location));
    }

    /**
     * Returns a list of all locations associated with this product. These are, if present, start location, destination location, and via locations.
     *
     * @return list of locations
     */
    public List<BaseLocation> getAllLocations() {
        // The result order is start, then destination, then all via stops, not route order. Each
        // getter call parses `fields` again, so present locations are deserialized twice.
        final List<BaseLocation> locations = new ArrayList<>();
        if (getStartLocation() != null) {
            locations.add(getStartLocation());
        }
        if (getDestinationLocation() != null) {
            locations.add(getDestinationLocation());
        }
        if (getViaLocations() != null && !getViaLocations().isEmpty()) {
            locations.addAll(getViaLocations());
        }
        return locations;
    }

    public void setZones(final List<String> zones) {
        // Always stored as a JSON array; getZones also reads the comma-separated string form.
        fields.add("zones", GsonUtils.getGson().toJsonTree(zones).getAsJsonArray());
    }

    public List<String> getZones() {
        final List<String> result = new ArrayList<>();
        if (fields.get("zones") != null) {
            final JsonElement element = fields.get("zones");
            // A string form is split on commas with no trimming, e.g. "A,B" gives [A, B] while "A,
            // B" gives "A" and " B". In the array form, non-primitive entries are skipped. A
            // missing key gives an empty list, never null.
            if (element.isJsonPrimitive()) {
                final String[] zones = element
                        .getAsJsonPrimitive()
                        .getAsString()
                        .split(",");
                result.addAll(Arrays.asList(zones));
            } else if (element.isJsonArray()) {
                for (final JsonElement innerElement : element.getAsJsonArray()) {
                    if (innerElement.isJsonPrimitive()) {
                        result.add(innerElement.getAsString());
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param quantity quantity of this product
     */
    public void setQuantity(final int quantity) {
        fields.addProperty("quantity", quantity);
    }

    /**
     * @param origin origin string to be delivered to the server
     */
    public void setOrigin(final String origin) {
        fields.addProperty("origin", origin);
    }

    public String getOrigin() {
        // A missing key and an explicit JSON null both fall back to "direct"; any other value is
        // read as a string.
        if (fields.get("origin") == null || fields.get("origin").isJsonNull()) {
            return "direct";
        } else {
            return fields.get("origin").getAsString();
        }
    }

    public boolean hasErrors() {
        return !ListUtils.isListEmpty(errors);
    }

    public boolean hasCorrections() {
        return !ListUtils.isListEmpty(corrections);
    }

    public boolean isTicketSecureProviderRequired() {
        // Both null and an empty string mean no secure provider is required.
        return device_identifier != null && !device_identifier.isEmpty();
    }

    @NonNull
    public CartProductDto toDto() {
        // The Gson trees are converted to kotlinx JsonObjects by printing their JSON text and
        // parsing it again. A null personalization becomes an empty object, null subproducts
        // become an empty map, and each sub-product is converted recursively. The identifier,
        // fields, errors and corrections are dereferenced directly, so they must all be non-null
        // here.
        return new CartProductDto(
                guid,
                getProductIdentifier().toDto(),
                DefaultJsonUtils.stringToKotlinJsonObject(fields.toString()),
                personalization != null ?
                        DefaultJsonUtils.stringToKotlinJsonObject(personalization.toString())
                        : new kotlinx.serialization.json.JsonObject(new HashMap<>()),
                subproducts != null ?
                        subproducts.entrySet().stream()
                                .collect(Collectors.toMap(
                                        Map.Entry::getKey,
                                        x -> x.getValue().toDto()
                                ))
                        : Collections.emptyMap(),
                errors.stream()
                        .map(ValidationError::toDto)
                        .collect(Collectors.toList()),
                corrections.stream()
                        .map(CorrectionMapperKt::toDto)
                        .collect(Collectors.toList()),
                similar_purchase,
                similar_purchase_confirmed,
                price,
                credit_amount,
                purchaseableAnonymous,
                currency,
                device_identifier
        );
    }

    @NonNull
    public static CartProduct fromDto(@NonNull CartProductDto dto) {
        CartProduct product = new CartProduct();
        product.guid = dto.getGuid();
        product.setProductIdentifier(dto.getIdentifier() != null ? ProductIdentifier.fromDto(dto.getIdentifier()) : null);
        product.fields = dto.getFields() != null ? GsonUtils.getGson().fromJson(dto.getFields().toString(), JsonObject.class) : null;
        product.personalization = dto.getPersonalization() != null ? GsonUtils.getGson().fromJson(dto.getPersonalization().toString(), JsonObject.class) : null;
        product.subproducts = dto.getSubproducts() != null ?
                dto.getSubproducts().entrySet().stream()
                        .collect(Collectors.toMap(
                                Map.Entry::getKey,
                                x -> fromDto(x.getValue())
                        ))
                : null;
        product.errors = ListUtils.safe(dto.getErrors()).stream()
                .map(ValidationError::fromDto)
                .collect(Collectors.toList());
        product.corrections = ListUtils.safe(dto.getCorrections()).stream()
                .map(CorrectionMapperKt::toModel)
                .collect(Collectors.toList());
        product.similar_purchase = dto.getSimilarPurchase() != null ? dto.getSimilarPurchase() : false;
        product.similar_purchase_confirmed = dto.getSimilarPurchaseConfirmed() != null ? dto.getSimilarPurchaseConfirmed() : false;
        product.price = dto.getPrice();
        product.credit_amount = dto.getCreditAmount();
        product.purchaseableAnonymous = dto.getPurchaseableAnonymous() != null ? dto.getPurchaseableAnonymous() : false;
        product.currency = dto.getCurrency();
        product.device_identifier = dto.getDeviceIdentifier();
        return product;
    }

    @Override
    public int hashCode() {
        final String guid = this.guid;
        // Uses only guid, matching equals; two entries with a null guid are equal, and both hash
        // to 31.
        return 31 + (guid == null ? 0 : guid.hashCode());
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so an instance of a subclass never equals a plain CartProduct
        // even with the same guid.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CartProduct other = (CartProduct) obj;
        if (guid == null) {
            return other.guid == null;
        } else {
            return guid.equals(other.guid);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor, and both must change
        // together. product_id is not written.
        dest.writeString(guid);
        dest.writeParcelable(identifier, flags);
        dest.writeString(ticket_matching_name);
        GsonParcelUtils.writeToParcel(fields, dest);
        GsonParcelUtils.writeToParcel(personalization, dest);

        dest.writeMap(subproducts);
        // Writes a marker byte before each list so the reader can tell a null list from an empty
        // one.
        if (errors == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(errors);
        }
        if (corrections == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(corrections);
        }
        dest.writeValue(price);
        dest.writeByte((byte) (similar_purchase ? 0x01 : 0x00));
        dest.writeByte((byte) (similar_purchase_confirmed ? 0x01 : 0x00));
        dest.writeString(credit_amount);
        dest.writeByte((byte) (purchaseableAnonymous ? 0x01 : 0x00));
        dest.writeString(currency);
        dest.writeLong(lastUpdatedInCart);
        dest.writeList(categories);
        dest.writeString(ticketName);
        dest.writeMap(params);
        dest.writeString(device_identifier);
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out lastUpdatedInCart, categories and both ticket names; prints the identifier as
        // its serialized JSON.
        return "CartProduct{" +
                "guid='" + guid + '\'' +
                ", identifier= " + (identifier == null ? "null" : identifier.getSerializedJsonString()) +
                ", fields=" + fields +
                ", personalization=" + personalization +
                ", subproducts=" + subproducts +
                ", errors=" + errors +
                ", corrections=" + corrections +
                ", similar_purchase=" + similar_purchase +
                ", similar_purchase_confirmed=" + similar_purchase_confirmed +
                ", price=" + price +
                ", credit_amount='" + credit_amount + '\'' +
                ", purchaseableAnonymous=" + purchaseableAnonymous +
                ", currency=" + currency +
                ", params=" + params +
                ", device_identifier=" + device_identifier +
                '}';
    }

    public void setUpdatedInCartTime(Context ctx) {
        // Uses network time, not the device clock, so the same time source is used when
        // shouldStayInCart checks it.
        lastUpdatedInCart = MainComponentLocator.getMainComponent(ctx).getNetworkTimeUtils().getNetworkTime();
    }

    /**
     * Keeps the entry while the current network time lies between five minutes before the stamp
     * and the stamp plus the active backend's delete offset. For example, with stamp T and a
     * backend offset of 30 minutes, times from T−5 min to T+30 min return true, and anything
     * outside returns false.
     */
    public boolean shouldStayInCart(Context ctx) {
        final long currentTime = MainComponentLocator.getMainComponent(ctx).getNetworkTimeUtils().getNetworkTime();

        if (lastUpdatedInCart != -1) {
            final long cartProductDeleteOffset = 1000 * 60 * 5; // 5 min
            // The local five-minute constant only widens the window before the stamp; the end of
            // the window comes from the backend.
            final long cartProductDeleteTime = lastUpdatedInCart + BackendManager.getActiveBackend().getCartProductDeleteOffset();

            return lastUpdatedInCart - cartProductDeleteOffset <= currentTime && currentTime <= cartProductDeleteTime;
        }
        return false;
    }

    /**
     * Method to update ticketName and category from incoming product
     *
     * @param p   Product containing the names
     */
    public void setNameAndCategory(Context ctx, BaseProduct p) {
        // A null product leaves names and categories untouched.
        if (p == null) {
            return;
        }
        this.ticketName = p.getTicketName();
        this.ticket_matching_name = p.getTicketMatchingName();

        if (categories == null) {
            categories = new ArrayList<>();
        }
        // Categories are rebuilt from scratch on each call, so names from an earlier product are
        // dropped. The tree is read from shared preferences and defaults to "{}" when nothing is
        // stored.
        categories.clear();
        String categoryTree = SharedPrefs.readString(ctx, MobileShopPrefKey.CATEGORIES_TREE, "{}");
        ProductEndpointResponse catTree = GsonUtils.getGson().fromJson(categoryTree, ProductEndpointResponse.class);
        List<Category> productCategories = CategoryTreeHelper.getCategoriesOfProduct(catTree.getCategoryTree(), p);
        for (Category category : productCategories) {
            categories.add(category.getName());
        }
    }

    public void updateParamsIfEmpty(@NonNull HashMap<String, String> params) {
        // Only the first call made while params is empty takes effect; the given map is stored by
        // reference, so later changes to it show up here.
        if (this.params.isEmpty()) {
            this.params = params;
        }
    }

    /**
     * Builds an entry holding only the identifier and sub-products. Each sub-product is a bare
     * CartProduct carrying just its identifier; guid, fields and prices stay unset.
     */
    public static CartProduct fromProductPresetResponseDto(@NonNull CyviLinResponseDto cyviLinResponseDto) {
        final CartProduct product = new CartProduct();
        product.setProductIdentifier(ProductIdentifier.fromDto(cyviLinResponseDto.getIdentifier()));
        product.subproducts = cyviLinResponseDto.getSubproducts().entrySet().stream()
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        it -> new CartProduct(ProductIdentifier.fromDto(it.getValue().getIdentifier()))
                ));
        return product;
    }

    /**
     * Parcelable factory that routes unparceling to the protected Parcel constructor.
     */
    public static final Creator<CartProduct> CREATOR = new Creator<CartProduct>() {
        @Override
        public CartProduct createFromParcel(Parcel in) {
            return new CartProduct(in);
        }

        @Override
        public CartProduct[] newArray(int size) {
            return new CartProduct[size];
        }
    };

    public String getCreditAmount() {
        return credit_amount;
    }

    public boolean hasCreditAmount() {
        // Any non-null value, including an empty string, counts as a credit amount.
        return credit_amount != null;
    }

    public List<ValidationError> getErrors() {
        return errors;
    }

    public void setErrors(List<ValidationError> errors) {
        this.errors = errors;
    }

    public JsonObject getFields() {
        return fields;
    }

    public void setFields(JsonObject fields) {
        this.fields = fields;
    }

    public boolean getHasSimilarPurchaseConfirmed() {
        return similar_purchase_confirmed;
    }

    public boolean getSimilarPurchase() {
        return similar_purchase;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public JsonObject getPersonalization() {
        return personalization;
    }

    public void setPersonalization(JsonObject personalization) {
        this.personalization = personalization;
    }

    public List<Correction> getCorrections() {
        return corrections;
    }

    public long getLastUpdatedInCart() {
        return lastUpdatedInCart;
    }

    public void setCorrections(List<Correction> corrections) {
        this.corrections = corrections;
    }

    public void setCreditAmount(String creditAmount) {
        this.credit_amount = creditAmount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Replaces the map that updateParamsIfEmpty checks, so setting a non-empty map here blocks
     * later updateParamsIfEmpty calls.
     */
    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public List<String> getCategories() {
        return categories;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setHasSimilarPurchaseConfirmed(boolean hasSimilarPurchaseConfirmed) {
        this.similar_purchase_confirmed = hasSimilarPurchaseConfirmed;
    }

    /**
     * Drops what the last price response said about this product (errors, corrections and the
     * similar purchase flags), so that it is validated afresh.
     */
    public void resetState() {
        errors = new ArrayList<>();
        corrections = new ArrayList<>();
        similar_purchase = false;
        similar_purchase_confirmed = false;
    }

    public String getTicketMatchingName() {
        return ticket_matching_name;
    }

    @Deprecated
    public int getProductId() {
        return product_id;
    }

    public String getTicketName() {
        return ticketName;
    }

    public boolean isAnonPurchaseable() {
        return purchaseableAnonymous;
    }

    public void setPurchaseableAnonymous(boolean purchaseableAnonymous) {
        this.purchaseableAnonymous = purchaseableAnonymous;
    }

    public Map<String, CartProduct> getSubProducts() {
        return subproducts;
    }

    public void setSubProducts(Map<String, CartProduct> subProducts) {
        this.subproducts = subProducts;
    }

    public String getDeviceIdentifier() {
        return this.device_identifier;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.device_identifier = deviceIdentifier;
    }

    public void setSimilarPurchase(boolean hasSimilarPurchase) {
        this.similar_purchase = hasSimilarPurchase;
    }
}
