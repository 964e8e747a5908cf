/*
 * Holds a voucher code, its type and the products it applies to, and turns them to and from a
 * VoucherDto and an Android Parcel. The parcel carries code, type and products in that order, and
 * the reading constructor must read them back in that same order. toDto and fromDto map each
 * product through VoucherProduct's own converters. equals and hashCode use the same three fields,
 * code, type and products, so vouchers that are equal always hash equally. The requiresLogin flag
 * is set and read only through its accessors.
 */
package de.rendavia.mticket.model.cartprice;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mobileservice.cartPrice.dto.VoucherDto;
import de.rendavia.mticket.common.ParcelUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class Voucher implements Parcelable {

    /**
     * Rebuilds vouchers from a Parcel through the protected Parcel constructor.
     */
    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel source) {
            return new Voucher(source);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };

    private String code;
    private String type;
    /**
     * Starts as an empty list for the no-arg and code-only constructors. The three-argument
     * constructor and setProducts store whatever list they are given, so it can become null.
     */
    private List<VoucherProduct> products = new ArrayList<>();
    private boolean requiresLogin;

    public Voucher() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Any change to one method
     * must be matched in the other.
     */
    protected Voucher(Parcel in) {
        this.code = in.readString();
        this.type = in.readString();
        // Reads back the product list that writeToParcel wrote with
        // ParcelUtils.writeParcelableCollection.
        this.products = ParcelUtils.readParcelableList(in, VoucherProduct.class.getClassLoader());
    }

    /**
     * Copies only the code of the given voucher.
     */
    public Voucher(Voucher voucherFromServer) {
        code = voucherFromServer.code;
    }

    public Voucher(String code) {
        setCode(code);
    }

    /**
     * Stores the given list itself rather than a copy.
     */
    public Voucher(String code, String type, List<VoucherProduct> products) {
        this.code = code;
        this.type = type;
        this.products = products;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.type);
        ParcelUtils.writeParcelableCollection(dest, this.products, flags);
    }

    public VoucherDto toDto(){
        // products must be non-null here. Each element is converted through VoucherProduct.toDto
        // into a new list.
        return new VoucherDto(code, type, products.stream().map(VoucherProduct::toDto).collect(Collectors.toList()));
    }

    /**
     * Expects a non-null product list from the DTO. requiresLogin keeps its default of false.
     */
    public static Voucher fromDto(VoucherDto voucher) {
        return new Voucher(
                voucher.getCode(),
                voucher.getType(),
                voucher.getProducts().stream().map(VoucherProduct::fromDto).collect(Collectors.toList())
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Voucher voucher = (Voucher) o;

        // Objects.equals treats two null codes or two null types as equal.
        if (!Objects.equals(code, voucher.code)) return false;
        if (!Objects.equals(type, voucher.type)) return false;
        // products is not null-checked here, so comparing a voucher whose list is null throws.
        return products.equals(voucher.products);
    }

    @Override
    public int hashCode() {
        // Combines code, type and products with the usual 31 multiplier, matching the fields that
        // equals compares.
        int result = Objects.hashCode(code);
        result = 31 * result + Objects.hashCode(type);
        result = 31 * result + products.hashCode();
        return result;
    }

    public String getCode() {
        return code;
    }

    public List<VoucherProduct> getProducts() {
        return products;
    }

    public boolean getRequiresLogin() {
        return requiresLogin;
    }

    public String getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setProducts(List<VoucherProduct> products) {
        this.products = products;
    }

    public void setRequiresLogin(boolean requiresLogin) {
        this.requiresLogin = requiresLogin;
    }

    public void setType(String type) {
        this.type = type;
    }
}
