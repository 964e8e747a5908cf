/*
 * Wraps a single ProductIdentifier for use as a voucher product. It converts that identifier to
 * and from a VoucherProductDto, and writes it to and reads it from a Parcel as a nested
 * Parcelable.
 */
package de.rendavia.mticket.model.cartprice;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mobileservice.cartPrice.dto.VoucherProductDto;
import de.rendavia.mticket.model.product.ProductIdentifier;

public class VoucherProduct implements Parcelable {

    private ProductIdentifier identifier;

    public static final Creator<VoucherProduct> CREATOR = new Creator<VoucherProduct>() {
        @Override
        public VoucherProduct createFromParcel(Parcel source) {
            return new VoucherProduct(source);
        }

        @Override
        public VoucherProduct[] newArray(int size) {
            return new VoucherProduct[size];
        }
    };

    /**
     * Package-private, so only code in this package can create a product with no identifier.
     */
    VoucherProduct() {
    }

    public VoucherProduct(ProductIdentifier productIdentifier) {
        this.identifier = productIdentifier;
    }

    protected VoucherProduct(Parcel in) {
        // The ProductIdentifier class loader is needed so the nested Parcelable can be resolved
        // when it is read back.
        this.identifier = in.readParcelable(ProductIdentifier.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.identifier, flags);
    }

    public VoucherProductDto toDto(){
        // identifier must be non-null, otherwise this throws a NullPointerException.
        return new VoucherProductDto(identifier.toDto());
    }

    /**
     * Builds the identifier from the DTO's identifier DTO through ProductIdentifier.fromDto.
     */
    public static VoucherProduct fromDto(VoucherProductDto product) {
        return new VoucherProduct(
                ProductIdentifier.fromDto(product.getIdentifierDto())
        );
    }

    public ProductIdentifier getProductIdentifier() {
        return identifier;
    }

    public void setProductIdentifier(ProductIdentifier productIdentifier) {
        this.identifier = productIdentifier;
    }

}
