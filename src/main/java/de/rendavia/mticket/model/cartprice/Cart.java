/*
 * Client-side model of a priced shopping cart: total price, currency, validation errors, products,
 * vouchers and an optional summary. fromDto and toDto convert to and from the service DTO through
 * per-element mapper classes, and the Parcelable methods let the cart travel between Android
 * components. The public no-argument and Parcel constructors start the lists empty, and the
 * products and vouchers getters replace a null list with an empty one. The confirmedAnonymous flag
 * exists only in this object and in parcels; it is not part of the DTO, equality or hashing.
 */
package de.rendavia.mticket.model.cartprice;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.ticket.TicketDtoMapper;

import de.rendavia.mobileservice.cartPrice.dto.CartDto;
import de.rendavia.mobileservice.cartPrice.dto.CartSummaryDto;



import de.rendavia.mticket.model.price.ValidationError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public final class Cart implements Parcelable {
    /**
     * Recreates a Cart through the Parcel constructor, which reads the fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<Cart> CREATOR = new Parcelable.Creator<Cart>() {
        @Override // android.os.Parcelable.Creator
        public Cart createFromParcel(Parcel in) {
            return new Cart(in);
        }

        @Override // android.os.Parcelable.Creator
        public Cart[] newArray(int size) {
            return new Cart[size];
        }
    };
    private List<ValidationError> errors;
    private List<CartProduct> products;
    private BigDecimal total_price;
    /**
     * transient keeps this flag out of Java serialization and, by default, out of Gson, so it
     * survives only through parcels.
     */
    private transient boolean confirmedAnonymous;
    private String currency;
    private CartSummary summary;
    private List<Voucher> vouchers;

    public Cart() {
        this.errors = new ArrayList();
        this.products = new ArrayList();
        this.vouchers = new ArrayList();
    }

    /**
     * Read order must mirror writeToParcel exactly: price, errors, products, vouchers, summary,
     * flag as an int, then currency. The empty lists created first are overwritten by what
     * ParcelUtils reads.
     */
    protected Cart(Parcel in) {
        this.errors = new ArrayList();
        this.products = new ArrayList();
        this.vouchers = new ArrayList();
        this.total_price = (BigDecimal) in.readSerializable();
        this.errors = ParcelUtils.readParcelableList(in, ValidationError.class.getClassLoader());
        this.products = ParcelUtils.readParcelableList(in, CartProduct.class.getClassLoader());
        this.vouchers = ParcelUtils.readParcelableList(in, Voucher.class.getClassLoader());
        this.summary = (CartSummary) in.readParcelable(CartSummary.class.getClassLoader());
        this.confirmedAnonymous = in.readInt() != 0;
        this.currency = in.readString();
    }

    public static Cart fromDto(CartDto dto) {
        List errors;
        List products;
        List vouchers;
        CartSummary summary;
        CartSummaryDto summaryDto = dto.getSummary();
        String currency = dto.getCurrency();
        BigDecimal totalPrice = dto.getTotalPrice();
        // The DTO's errors, products and vouchers lists are streamed directly, so each must be
        // non-null. An empty list maps to an empty list, and a null summary DTO yields a null
        // summary.
        errors = (List) dto.getErrors().stream().map(ValidationError::fromDto).collect(Collectors.toList());
        products = (List) dto.getProducts().stream().map(new ProductDtoMapper()).collect(Collectors.toList());
        vouchers = (List) dto.getVouchers().stream().map(new VoucherDtoMapper()).collect(Collectors.toList());
        if (summaryDto == null) {
            summary = null;
        } else {
            summary = CartSummary.fromDto(summaryDto);
        }
        // Cart(int) initialises nothing, and every DTO-backed field is assigned below.
        // confirmedAnonymous stays false.
        Cart cart = new Cart(0);
        cart.errors = new ArrayList();
        cart.products = new ArrayList();
        new ArrayList();
        cart.currency = currency;
        cart.total_price = totalPrice;
        cart.errors = errors;
        cart.products = products;
        cart.vouchers = vouchers;
        cart.summary = summary;
        return cart;
    }

    public String getCurrency() {
        return this.currency;
    }

    public List<ValidationError> getErrors() {
        return ListUtils.safe(this.errors);
    }

    /**
     * Returns the first product with an equal guid, or null when none matches. A null guid matches
     * a product whose guid is null.
     */
    public CartProduct findProduct(String guid) {
        // getProducts() never returns null, so a cart with no product list simply falls through to
        // null.
        for (CartProduct cartProduct : getProducts()) {
            if (Objects.equals(cartProduct.getGuid(), guid)) {
                return cartProduct;
            }
        }
        return null;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public List<CartProduct> getProducts() {
        // Lazily replaces a null list, which Cart(int) leaves behind, so callers can iterate over
        // and modify the returned list without checks.
        if (this.products == null) {
            this.products = new ArrayList();
        }
        return this.products;
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || Cart.class != other.getClass()) {
            return false;
        }
        Cart cart = (Cart) other;
        String currency = this.currency;
        // confirmedAnonymous is left out, so two carts that differ only in that flag are equal.
        // hashCode omits it too, which keeps the two methods consistent.
        if (currency != null ? !currency.equals(cart.currency) : cart.currency != null) {
            return false;
        }
        BigDecimal bigDecimal = this.total_price;
        if (bigDecimal != null ? !bigDecimal.equals(cart.total_price) : cart.total_price != null) {
            return false;
        }
        List<ValidationError> errors = this.errors;
        if (errors != null ? !errors.equals(cart.errors) : cart.errors != null) {
            return false;
        }
        List<CartProduct> products = this.products;
        if (products != null ? !products.equals(cart.products) : cart.products != null) {
            return false;
        }
        List<Voucher> vouchers = this.vouchers;
        if (vouchers != null ? !vouchers.equals(cart.vouchers) : cart.vouchers != null) {
            return false;
        }
        CartSummary cartPriceLayout = this.summary;
        if (cartPriceLayout != null) {
            return cartPriceLayout.equals(cart.summary);
        }
        return cart.summary == null;
    }

    public CartSummary getSummary() {
        return this.summary;
    }

    public BigDecimal getTotalPrice() {
        return this.total_price;
    }

    public List<Voucher> getVouchers() {
        if (this.vouchers == null) {
            this.vouchers = new ArrayList();
        }
        return this.vouchers;
    }

    @Override // java.lang.Object
    public int hashCode() {
        int summaryHash = 0;
        String currency = this.currency;
        // Each field's hash, or 0 when the field is null, is added and the running sum multiplied
        // by 31 before the next one. The field order matches equals.
        int hashCode = (currency != null ? currency.hashCode() : 0) * 31;
        BigDecimal bigDecimal = this.total_price;
        int hashCode2 = (hashCode + (bigDecimal != null ? bigDecimal.hashCode() : 0)) * 31;
        List<ValidationError> errors = this.errors;
        int hashCode3 = (hashCode2 + (errors != null ? errors.hashCode() : 0)) * 31;
        List<CartProduct> products = this.products;
        int hashCode4 = (hashCode3 + (products != null ? products.hashCode() : 0)) * 31;
        List<Voucher> vouchers = this.vouchers;
        int hashCode5 = (hashCode4 + (vouchers != null ? vouchers.hashCode() : 0)) * 31;
        CartSummary cartPriceLayout = this.summary;
        if (cartPriceLayout != null) {
            summaryHash = cartPriceLayout.hashCode();
        }
        return hashCode5 + summaryHash;
    }

    public boolean hasErrors() {
        return ListUtils.safe(this.errors).size() > 0;
    }

    public boolean hasProducts() {
        List<CartProduct> list = this.products;
        // A null list and an empty list both count as having no products.
        return list != null && list.size() > 0;
    }

    public boolean hasVouchers() {
        List<Voucher> list = this.vouchers;
        return list != null && list.size() > 0;
    }

    public boolean allProductsConfirmed() {
        // An empty cart returns true, because no product fails the check.
        for (CartProduct cartProduct : getProducts()) {
            if (!cartProduct.isAnonPurchaseable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the products whose guid equals the given one.
     */
    public void removeProduct(String guid) {
        // Going through getProducts() turns a null list into an empty one first. A null guid
        // removes products whose guid is null.
        getProducts().removeIf(cartProduct -> Objects.equals(cartProduct.getGuid(), guid));
    }

    public void removeVoucher(String code) {
        // The match ignores case, so removing "abc" also drops a voucher coded "ABC".
        this.vouchers.removeIf(new VoucherCodeFilter(code));
    }

    public void confirmAnonymous() {
        this.confirmedAnonymous = true;
    }

    public void setVouchers(List<Voucher> list) {
        this.vouchers = list;
    }

    public CartDto toDto() {
        CartSummaryDto cartSummaryDto;
        List errors;
        List products;
        List vouchers;
        // confirmedAnonymous has no DTO counterpart, so it is lost in a toDto then fromDto round
        // trip. A null summary becomes a null summary DTO.
        errors = (List) ListUtils.safe(this.errors).stream().map(ValidationError::toDto).collect(Collectors.toList());
        products = (List) ListUtils.safe(this.products).stream().map(new ProductMapper()).collect(Collectors.toList());
        vouchers = (List) ListUtils.safe(this.vouchers).stream().map(new TicketDtoMapper(1)).collect(Collectors.toList());
        CartSummary cartPriceLayout = this.summary;
        if (cartPriceLayout != null) {
            cartSummaryDto = cartPriceLayout.toDto();
        } else {
            cartSummaryDto = null;
        }
        return new CartDto(this.currency, this.total_price, errors, products, vouchers, cartSummaryDto);
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder("Cart{total_price=");
        sb.append(this.total_price);
        sb.append(", errors=");
        sb.append(this.errors);
        sb.append(", products=");
        sb.append(this.products);
        sb.append(", vouchers=");
        sb.append(this.vouchers);
        sb.append(", summary=");
        sb.append(this.summary);
        sb.append(", confirmedAnonymous=");
        sb.append(this.confirmedAnonymous);
        sb.append(", currency=");
        return sb.append(this.currency).append('}').toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel out, int flags) {
        // Must stay in step with the Parcel constructor. A new field has to be written and read at
        // the same position in both.
        out.writeSerializable(this.total_price);
        ParcelUtils.writeParcelableCollection(out, this.errors, flags);
        ParcelUtils.writeParcelableCollection(out, this.products, flags);
        ParcelUtils.writeParcelableCollection(out, this.vouchers, flags);
        out.writeParcelable(this.summary, flags);
        // The flag travels as 1 or 0 and is read back as true for any nonzero value.
        out.writeInt(this.confirmedAnonymous ? 1 : 0);
        out.writeString(this.currency);
    }

    // Leaves all lists unset; used by fromDto, which assigns them itself
    public Cart(int i) {
    }
}
