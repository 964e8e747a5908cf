/*
 * Holds a product received as JSON, together with its layout blocks and validation errors, and
 * carries it between Android components as a Parcelable. Product-level queries delegate to the
 * wrapped BaseProduct and return null when there is none. getLayoutBlocks stamps each block with
 * the product's identifier on its first call only, guarded by a flag that is not parcelled.
 */
package de.rendavia.mticket.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import payment.model.JsonModel;
import de.rendavia.mticket.common.ParcelUtils;
import app.validation.model.ValidationError;

import java.util.List;

public final class ExternalProduct extends JsonModel implements ProductData, Parcelable {
    public static final Parcelable.Creator<ExternalProduct> CREATOR = new Parcelable.Creator<ExternalProduct>() {
        @Override // android.os.Parcelable.Creator
        public ExternalProduct createFromParcel(Parcel parcel) {
            return new ExternalProduct(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ExternalProduct[] newArray(int size) {
            return new ExternalProduct[size];
        }
    };
    private List<ProductLayoutBlock> layout_blocks;
    private List<ValidationError> errors;
    private BaseProduct product;
    /**
     * Not written to the parcel, so a copy restored from a parcel starts false and stamps its
     * blocks once more on its first getLayoutBlocks call.
     */
    private transient boolean layoutsResolved = false;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public ExternalProduct() {
    }

    /**
     * Reads product, layout blocks and errors in the same order writeToParcel writes them;
     * changing one order without the other misaligns every field after it.
     */
    protected ExternalProduct(Parcel parcel) {
        this.product = (BaseProduct) parcel.readParcelable(BaseProduct.class.getClassLoader());
        this.layout_blocks = ParcelUtils.readParcelableList(parcel, ProductLayoutBlock.class.getClassLoader());
        this.errors = ParcelUtils.readParcelableList(parcel, ValidationError.class.getClassLoader());
    }

    @Override // de.rendavia.mticket.model.product.ProductData
    public String getTicketMatchingName() {
        BaseProduct baseProduct = this.product;
        if (baseProduct != null) {
            return baseProduct.getTicketMatchingName();
        }
        return null;
    }

    @Override // de.rendavia.mticket.model.product.ProductData
    public List<ProductLayoutBlock> getLayoutBlocks() {
        // The flag is set before the loop, so later calls return the list as it stands without
        // stamping again.
        if (!this.layoutsResolved) {
            this.layoutsResolved = true;
            for (ProductLayoutBlock productLayoutBlock : this.layout_blocks) {
                // With no product the blocks come back unchanged, yet the flag stays set and no
                // later call retries the stamping.
                BaseProduct baseProduct = this.product;
                if (baseProduct != null) {
                    productLayoutBlock.setProductIdentifier(baseProduct.getProductDetails());
                }
            }
        }
        return this.layout_blocks;
    }

    @Override // de.rendavia.mticket.model.product.ProductProvider
    public ProductIdentifier getProductDetails() {
        BaseProduct baseProduct = this.product;
        if (baseProduct != null) {
            return baseProduct.getProductDetails();
        }
        return null;
    }

    public BaseProduct getProduct() {
        return this.product;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here is the read contract used by the Parcel constructor.
        parcel.writeParcelable(this.product, flags);
        ParcelUtils.writeParcelableCollection(parcel, this.layout_blocks, flags);
        ParcelUtils.writeParcelableCollection(parcel, this.errors, flags);
    }
}
