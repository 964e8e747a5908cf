/*
 * Wraps a BaseProduct together with its layout blocks and validation errors. It passes through the
 * wrapped product's identifier and ticket-matching name, and returns null for both when no product
 * is set. The first getLayoutBlocks call stamps the product identifier onto every block, and a
 * flag stops this from running again until setLayoutBlocks replaces the list. The Parcel
 * constructor and writeToParcel share one field order: product, layout blocks, errors.
 */
package de.rendavia.mticket.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.price.ValidationError;

import java.util.List;

@SuppressWarnings("unused")
public class BaseRelationProduct extends BaseModel implements PresentableProduct, Parcelable {

    private List<BaseLayoutBlock> layout_blocks;
    /**
     * Starts false after unparceling as well, so blocks restored from a Parcel are bound again on
     * their first access.
     */
    private transient boolean mtBlocksBound = false;

    private BaseProduct product;
    private List<ValidationError> errors;

    public BaseRelationProduct() {
        // empty default constructor
    }

    protected BaseRelationProduct(Parcel in) {
        product = in.readParcelable(BaseProduct.class.getClassLoader());
        layout_blocks = ParcelUtils.readParcelableList(in, BaseLayoutBlock.class.getClassLoader());
        errors = ParcelUtils.readParcelableList(in, ValidationError.class.getClassLoader());
    }

    @Override
    public ProductIdentifier getProductIdentifier() {
        return (product != null) ? product.getProductIdentifier() : null;
    }

    @Override
    public String getTicketMatchingName() {
        return (product != null) ? product.getTicketMatchingName() : null;
    }

    @Override
    public List<BaseLayoutBlock> getLayoutBlocks() {
        if (!mtBlocksBound) {
            bindBlocks();
        }

        return layout_blocks;
    }

    /**
     * The flag is set before the loop, so a list bound while product was null still counts as
     * bound. A product set later through setProduct does not reach those blocks unless
     * setLayoutBlocks clears the flag. The loop requires layout_blocks to be non-null.
     */
    private void bindBlocks() {
        mtBlocksBound = true;

        /** bind internal helpers */
        for (BaseLayoutBlock block : layout_blocks) {
            if (product != null) {
                block.setProductIdentifier(product.getProductIdentifier());
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(product, flags);
        ParcelUtils.writeParcelableCollection(dest, layout_blocks, flags);
        ParcelUtils.writeParcelableCollection(dest, errors, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BaseRelationProduct> CREATOR = new Parcelable.Creator<BaseRelationProduct>() {
        @Override
        public BaseRelationProduct createFromParcel(Parcel in) {
            return new BaseRelationProduct(in);
        }

        @Override
        public BaseRelationProduct[] newArray(int size) {
            return new BaseRelationProduct[size];
        }
    };

    public List<ValidationError> getErrors() {
        return errors;
    }

    public BaseProduct getProduct() {
        return product;
    }

    public void setErrors(List<ValidationError> errors) {
        this.errors = errors;
    }

    public void setLayoutBlocks(List<BaseLayoutBlock> layout_blocks) {
        // Clearing the flag makes the next getLayoutBlocks stamp the current product identifier
        // onto the new blocks.
        mtBlocksBound = false;

        this.layout_blocks = layout_blocks;
    }

    public void setProduct(BaseProduct product) {
        this.product = product;
    }

}
