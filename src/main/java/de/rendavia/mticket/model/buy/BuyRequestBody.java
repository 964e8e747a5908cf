package de.rendavia.mticket.model.buy;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import de.rendavia.mobileservice.buy.dto.BuyRequestDto;
import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.cartprice.Cart;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.cartprice.Voucher;
import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.model.product.BaseLayoutField;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Request Body for Buy request
 *
 */
public class BuyRequestBody implements Parcelable {
    /**
     * Log tag, also used by the warning in addLayoutFieldsAndValues.
     */
    public static final String TAG = "BuyRequestBody";

    /**
     * Key in the payment fields whose value getPaymentDoneUri parses.
     */
    private static final java.lang.String DONE_URL = "done_url";

    /**
     * Parcel factory
     */
    public static final Parcelable.Creator<BuyRequestBody> CREATOR = new Parcelable.Creator<BuyRequestBody>() {
        public BuyRequestBody createFromParcel(Parcel in) {
            return new BuyRequestBody(in);
        }

        @NonNull
        public BuyRequestBody[] newArray(int size) {
            return new BuyRequestBody[size];
        }
    };
    /**
     * Field names with underscores match the request block names used in addLayoutFieldsAndValues
     * ("customer", "customer_consent", "payment_method").
     */
    private Map<String, String> customer;
    private Map<String, String> customer_consent;
    private List<Voucher> vouchers;
    private String transaction_key;
    private BigDecimal total_price;
    /**
     * Keyed by product guid, so two products with the same guid keep only the last one added.
     */
    private Map<String, CartProduct> products = new HashMap();
    private Map<String, String> payment_method = new HashMap();
    /**
     * Time when the last buy request of this was sent out. Set, when it was started.
     */
    private long mBuyStarted;

    /**
     * Constructor
     */
    public BuyRequestBody() {
        super();
        customer_consent = new HashMap<>();
        customer = new HashMap<>();
        vouchers = new ArrayList<>();
    }

    /**
     * Constructor
     *
     * @param in Parel
     */
    public BuyRequestBody(Parcel in) {
        super();
        transaction_key = in.readString();
        total_price = (BigDecimal) in.readSerializable();
        // Each map is created before readMap because readMap fills an existing map rather than
        // returning a new one.
        products = new HashMap();
        in.readMap(this.products, CartProduct.class.getClassLoader());
        payment_method = new HashMap();
        in.readMap(this.payment_method, String.class.getClassLoader());
        customer_consent = new HashMap();
        in.readMap(this.customer_consent, String.class.getClassLoader());
        customer = new HashMap();
        in.readMap(this.customer, String.class.getClassLoader());
        vouchers = new ArrayList<>();
        in.readList(vouchers, Voucher.class.getClassLoader());
    }

    public BuyRequestBody(Cart cart) {
        this();

        fillWithCart(cart);
    }

    /**
     * A null cart leaves the body unchanged. Otherwise products are replaced and the vouchers list
     * is the cart's own list, not a copy.
     */
    public void fillWithCart(Cart cart) {
        if (cart != null) {
            setProducts(cart.getProducts());
            setVouchers(cart.getVouchers());
        }
    }

    /**
     * Add product to request body.
     *
     * @param product Request product
     */
    public void addProduct(CartProduct product) {
        this.products.put(product.getGuid(), product);
    }

    /**
     * Set product list.
     *
     * @param prodList Product list
     */
    public void setProducts(final List<CartProduct> prodList) {
        this.products.clear();
        for (CartProduct product : prodList) {
            this.products.put(product.getGuid(), product);
        }
    }

    /**
     * Return request body products, keyed by guid.
     *
     * @return Product map
     */
    public Map<String, CartProduct> getProducts() {
        return products;
    }

    /**
     * Get product encapsulated in a {@link CartProduct} by guid.
     *
     * @param guid Identification of {@link CartProduct}
     * @return {@link CartProduct} or <code>null</code>
     * if product could not be found
     */
    public CartProduct getProduct(int guid) {
        return products.get(String.valueOf(guid));
    }

    /**
     * Get product list of {@link CartProduct}.
     *
     * @return {@link List} of {@link CartProduct}
     */
    public List<CartProduct> getProductList() {
        // Returns a new list in map iteration order. Changes to it do not affect the body.
        return new ArrayList<>(this.products.values());
    }

    /**
     * Delete product from list.
     *
     * @param key Identification of {@link CartProduct}
     */
    public void deleteProduct(int key) {
        this.products.remove(String.valueOf(key));
    }

    /**
     * Set a single String value for the payment.
     *
     * @param key   Key
     * @param value Value
     */
    public void setPaymentStringValue(String key, String value) {
        if (this.payment_method == null) {
            this.payment_method = new HashMap();
        }
        this.payment_method.put(key, value);
    }

    /**
     * Set payment parameters for request.
     *
     * @param fields Sets all payment fields of the selected payment method.
     */
    public void setPaymentFields(final Map<String, String> fields) {

        if (fields != null) {
            payment_method.putAll(fields);
        }
    }

    /**
     * Check if payment fields have been set.
     *
     * @return <code>true</code> if fields are present
     */
    public Boolean hasPaymentFields() {
        return payment_method.size() > 0;
    }

    /**
     * Returns the "done_url"
     *
     * @return the Uri of the done URL
     */
    public Uri getPaymentDoneUri() {
        String done_url = payment_method.get(DONE_URL);
        if (done_url != null) {
            return Uri.parse(done_url);
        }
        return null;
    }

    /**
     * Set customer consent parameters for request.
     *
     * @param fields Sets all customer consent fields.
     */
    public void setCustomerConsentFields(final Map<String, String> fields) {
        if (fields != null) {
            customer_consent.putAll(fields);
        }
    }

    /**
     * Check if customer consent fields have been set.
     *
     * @return <code>true</code> if fields are present
     */
    public boolean hasCustomerConsentFields() {
        return (customer_consent.size() > 0);
    }

    /**
     * Merges into the existing customer fields, with the same rules as setPaymentFields.
     */
    public void setCustomerFields(final Map<String, String> fields) {
        if (fields != null) {
            customer.putAll(fields);
        }
    }

    /**
     * The live map, not a copy. Changes through it change the request.
     */
    public Map<String, String> getPaymentFields() {
        return payment_method;
    }

    public Map<String, String> getCustomerConsentFields() {
        return customer_consent;
    }

    public Map<String, String> getCustomerFields() {
        return customer;
    }

    /**
     * Check if customer fields have been set.
     *
     * @return <code>true</code> if fields are present
     */
    public boolean hasCustomerFields() {
        return (customer.size() > 0);
    }

    public boolean hasVouchers() {
        return !ListUtils.isListEmpty(vouchers);
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    /**
     * Puts the values the user entered into the payment, customer consent or customer fields,
     * depending on the request block of each layout field.
     *
     * @param fields the layout fields, the user filled out
     * @param values the values for the layout fields
     */
    public void addLayoutFieldsAndValues(List<BaseLayoutField> fields, List<String> values) {
        if ((fields == null) || (values == null)) {
            throw new IllegalArgumentException("fields or values are null");
        }
        if (fields.size() != values.size()) {
            throw new IllegalArgumentException("fields (size=" + fields.size() + ") and values (size=" + values.size() + ") have a different size");
        }
        for (int loop = 0; loop < fields.size(); loop++) {
            BaseLayoutField field = fields.get(loop);
            if ("payment_method".equals(field.getRequestBlock())) {
                payment_method.put(field.getName(), values.get(loop));
            } else if ("customer_consent".equals(field.getRequestBlock())) {
                customer_consent.put(field.getName(), values.get(loop));
            } else if ("customer".equals(field.getRequestBlock())) {
                customer.put(field.getName(), values.get(loop));
            } else {
                LogCat.w(TAG, "addLayoutFieldsAndValues: field name=" + field.getName() + " request_block" + field.getRequestBlock() + " could not be added");
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(transaction_key);
        dest.writeSerializable(total_price);
        dest.writeMap(this.products);
        dest.writeMap(this.payment_method);
        dest.writeMap(this.customer_consent);
        dest.writeMap(this.customer);
        dest.writeList(vouchers);
    }

    /**
     * Set flag to indicate when a buy request for this was started
     */
    public void setBuyRequestStarted() {
        mBuyStarted = System.currentTimeMillis();
    }

    /**
     * Removes all products in this body that should not stay in the cart
     *
     * @param context
     * @return the number of removed products
     */
    public int checkAndRemoveForgottenProducts(Context context) {
        int removedProducts = 0;

        Iterator<String> iter = products.keySet().iterator();

        while (iter.hasNext()) {
            CartProduct product = products.get(iter.next());
            if (!product.shouldStayInCart(context)) {
                removedProducts++;
                iter.remove();
            }
        }

        return removedProducts;
    }

    public boolean hasTransactionKey() {
        // isGraphic requires at least one visible character, so an empty or whitespace-only key
        // counts as absent.
        return transaction_key != null && TextUtils.isGraphic(transaction_key);
    }

    public String getTransactionKey() {
        return transaction_key;
    }

    public long getBuyRequestStartedTime() {
        return mBuyStarted;
    }

    public BigDecimal getTotalPrice() {
        return total_price;
    }

    public void setTotalPrice(BigDecimal total_price) {
        this.total_price = total_price;
    }

    public void setTransactionKey(String transaction_key) {
        this.transaction_key = transaction_key;
    }

    /**
     * Creates a list of {@link BaseLocation}s of the cart products. The first location gets the
     * given timestamp as its time, each following one a time decreased by one millisecond.
     *
     * @return the locations of all cart products
     */
    public List<BaseLocation> getBaseLocations(long timeStamp) {
        Collection<CartProduct> products = getProductList();
        List<BaseLocation> baseLocations = new ArrayList<>();

        // Give each location its own, decreasing time
        for (CartProduct cartProduct : products) {
            List<BaseLocation> singleProductBaseLocations = cartProduct.getAllLocations();
            for (BaseLocation baseLocation : singleProductBaseLocations) {
                if (baseLocation != null) {
                    baseLocation.setTimestamp(timeStamp);
                    baseLocations.add(baseLocation);
                    timeStamp--;
                }
            }
        }
        return baseLocations;
    }

    /**
     * True as soon as any product requires it. An empty body returns false.
     */
    public boolean isTicketSecureProviderRequired() {
        for (CartProduct product : this.products.values()) {
            if (product.isTicketSecureProviderRequired()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Products are converted one by one and keep their guid keys. The three field maps are passed
     * as they are. Vouchers must not be null here.
     */
    public BuyRequestDto toDto() {
        return new BuyRequestDto(
                transaction_key, total_price,
                products.entrySet()
                        .stream()
                        .collect(
                                Collectors.toMap(
                                        Map.Entry::getKey,
                                        e -> e.getValue().toDto()
                                )
                        ),
                payment_method,
                customer_consent,
                customer,
                vouchers.stream()
                        .map(Voucher::toDto)
                        .collect(Collectors.toList())
        );
    }
}
