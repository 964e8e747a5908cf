/*
 * Client-side model of the service's reply to a cart price request: a transaction key, general,
 * account and payment error lists, account form fields, payment methods and the priced Cart.
 * fromDto maps each DTO list element by element and converts the cart with Cart.fromDto. The
 * Parcelable methods carry the same fields between Android components. Unlike Cart, no list is
 * defaulted, so getters return null on an instance built with the no-argument or the int
 * constructor until its fields are set.
 */
package de.rendavia.mticket.model.cartprice;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.product.ProductLayoutBlock;

import de.rendavia.mobileservice.cartPrice.dto.CartPriceResponseDto;

import app.login.MappingFunction;
import app.login.ToDomainFunction;

import de.rendavia.mticket.model.payment.Payment;

import de.rendavia.mticket.model.price.ValidationError;

import java.util.List;
import java.util.stream.Collectors;

public final class CartPriceResponse implements Parcelable {
    /**
     * Recreates a response through the Parcel constructor.
     */
    public static final Parcelable.Creator<CartPriceResponse> CREATOR = new Parcelable.Creator<CartPriceResponse>() {
        @Override // android.os.Parcelable.Creator
        public CartPriceResponse createFromParcel(Parcel in) {
            return new CartPriceResponse(in);
        }

        @Override // android.os.Parcelable.Creator
        public CartPriceResponse[] newArray(int size) {
            return new CartPriceResponse[size];
        }
    };
    private Cart cart;
    private List<ValidationError> errors;
    private String transaction_key;
    private List<ValidationError> account_errors;
    private List<ProductLayoutBlock> account_fields;
    private List<ValidationError> payment_errors;
    private List<Payment> payment_methods;

    public CartPriceResponse() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: key, the five lists, then the
     * cart. Changing one side without the other misaligns every later field.
     */
    protected CartPriceResponse(Parcel in) {
        this.transaction_key = in.readString();
        this.errors = ParcelUtils.readParcelableList(in, ValidationError.class.getClassLoader());
        this.account_errors = ParcelUtils.readParcelableList(in, ProductLayoutBlock.class.getClassLoader());
        this.account_fields = ParcelUtils.readParcelableList(in, ProductLayoutBlock.class.getClassLoader());
        this.payment_errors = ParcelUtils.readParcelableList(in, ValidationError.class.getClassLoader());
        this.payment_methods = ParcelUtils.readParcelableList(in, Payment.class.getClassLoader());
        this.cart = (Cart) in.readParcelable(Cart.class.getClassLoader());
    }

    public static CartPriceResponse fromDto(CartPriceResponseDto dto) {
        List accountErrors;
        List accountFields;
        List paymentErrors;
        List payments;
        String transactionKey = dto.getTransactionKey();
        // Every DTO list is streamed directly, so none of them may be null; an empty list maps to
        // an empty list.
        List errors = (List) dto.getErrors().stream().map(new ToDomainFunction()).collect(Collectors.toList());
        accountErrors = (List) dto.getAccountErrors().stream().map(new ToDomainFunction()).collect(Collectors.toList());
        accountFields = (List) dto.getAccountFields().stream().map(new MappingFunction(0)).collect(Collectors.toList());
        paymentErrors = (List) dto.getPaymentErrors().stream().map(new ToDomainFunction()).collect(Collectors.toList());
        payments = (List) dto.getPayments().stream().map(new CartPriceResponseMapper()).collect(Collectors.toList());
        // Cart.fromDto reads the DTO cart's fields, so a null cart DTO throws
        // NullPointerException.
        Cart fromDto = Cart.fromDto(dto.getCart());
        // The int constructor sets nothing, and every field is assigned below.
        CartPriceResponse cartPriceResponse = new CartPriceResponse(0);
        cartPriceResponse.transaction_key = transactionKey;
        cartPriceResponse.errors = errors;
        cartPriceResponse.account_errors = accountErrors;
        cartPriceResponse.account_fields = accountFields;
        cartPriceResponse.payment_errors = paymentErrors;
        cartPriceResponse.payment_methods = payments;
        cartPriceResponse.cart = fromDto;
        return cartPriceResponse;
    }

    public List<ValidationError> getAccountErrors() {
        return this.account_errors;
    }

    public Cart getCart() {
        return this.cart;
    }

    public List<ValidationError> getErrors() {
        return this.errors;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public List<Payment> getPaymentMethods() {
        return this.payment_methods;
    }

    public String getTransactionKey() {
        return this.transaction_key;
    }

    /**
     * These checks go through ListUtils.isListEmpty instead of calling size() on a field that the
     * constructors may leave null.
     */
    public boolean hasAccountErrors() {
        return !ListUtils.isListEmpty(this.account_errors);
    }

    public boolean hasAccountFields() {
        return !ListUtils.isListEmpty(this.account_fields);
    }

    public boolean hasErrors() {
        return !ListUtils.isListEmpty(this.errors);
    }

    public boolean hasPaymentMethods() {
        return !ListUtils.isListEmpty(this.payment_methods);
    }

    public void setPaymentMethods(List<Payment> list) {
        this.payment_methods = list;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel out, int flags) {
        // Must mirror the Parcel constructor. The cart is written last, with the same flags passed
        // through.
        out.writeString(this.transaction_key);
        ParcelUtils.writeParcelableCollection(out, this.errors, flags);
        ParcelUtils.writeParcelableCollection(out, this.account_errors, flags);
        ParcelUtils.writeParcelableCollection(out, this.account_fields, flags);
        ParcelUtils.writeParcelableCollection(out, this.payment_errors, flags);
        ParcelUtils.writeParcelableCollection(out, this.payment_methods, flags);
        out.writeParcelable(this.cart, flags);
    }

    public CartPriceResponse(int i) {
    }
}
