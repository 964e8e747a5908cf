/*
 * Names one form field by product identifier, request block and field name, the three keys
 * FieldHandler.findField resolves. It is Parcelable so it can travel in a Bundle or Intent extra
 * and be read back in the same order it was written. Equality and hashing are value-based and
 * allow null in each of the three parts.
 */
package de.rendavia.mticket.view;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.price.LayoutFieldIdentification;
import de.rendavia.mticket.model.product.ProductIdentifier;

public class FieldIdentifier implements LayoutFieldIdentification, Parcelable {
    public static final Creator<FieldIdentifier> CREATOR = new Creator<FieldIdentifier>() {
        @Override
        public FieldIdentifier createFromParcel(Parcel source) {
            return new FieldIdentifier(source);
        }

        @Override
        public FieldIdentifier[] newArray(int size) {
            return new FieldIdentifier[size];
        }
    };
    private static final String TAG = "FieldIdentifier";
    private final String mRequestBlock;
    private final String mFieldName;
    private ProductIdentifier mProductIdentifier;

    /**
     * Takes the product from the field's block model, and the request block and name from the
     * field's own model. Throws if the block or either model is null.
     */
    public FieldIdentifier(LayoutFieldManager fieldView) {
        this(fieldView.getBlock().getModel().getProductIdentifier(), fieldView.getModel().getRequestBlock(), fieldView.getModel().getName());
    }

    public FieldIdentifier(ProductIdentifier productIdentifier, String requestBlock, String fieldName) {
        mProductIdentifier = productIdentifier;
        mRequestBlock = requestBlock;
        mFieldName = fieldName;
    }

    /**
     * Reads in the order writeToParcel writes: product, block, name. Changing one order without
     * the other mixes up the values.
     */
    public FieldIdentifier(Parcel source) {
        mProductIdentifier = source.readParcelable(ProductIdentifier.class.getClassLoader());
        mRequestBlock = source.readString();
        mFieldName = source.readString();
    }

    @Override
    public String toString() {
        return "FieldIdentifier{" +
                "productIdentifier=" + mProductIdentifier +
                " block=" + mRequestBlock +
                " field=" + mFieldName +
                "}";
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        // Only another FieldIdentifier can be equal, not other LayoutFieldIdentification types
        // with the same values.
        if (!(object instanceof FieldIdentifier)) {
            return false;
        }
        final FieldIdentifier fieldIdentifier = (FieldIdentifier) object;
        if (mProductIdentifier != null ? !mProductIdentifier.equals(fieldIdentifier.mProductIdentifier) : fieldIdentifier.mProductIdentifier != null) {
            return false;
        }
        if (mRequestBlock != null ? !mRequestBlock.equals(fieldIdentifier.mRequestBlock) : fieldIdentifier.mRequestBlock != null) {
            return false;
        }
        return mFieldName != null ? mFieldName.equals(fieldIdentifier.mFieldName) : fieldIdentifier.mFieldName == null;
    }

    @Override
    public int hashCode() {
        // Null parts count as 0. Example: with no product and no block, the hash is 31 * 31 * 0 +
        // 31 * 0 + name.hashCode(), which is just the name's hash.
        int result = mProductIdentifier != null ? mProductIdentifier.hashCode() : 0;
        result = 31 * result + (mRequestBlock != null ? mRequestBlock.hashCode() : 0);
        result = 31 * result + (mFieldName != null ? mFieldName.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(mProductIdentifier, flags);
        dest.writeString(mRequestBlock);
        dest.writeString(mFieldName);
    }

    @Override
    public String getFieldName() {
        return mFieldName;
    }

    @Override
    public ProductIdentifier getProductIdentifier() {
        return mProductIdentifier;
    }

    @Override
    public String getRequestBlock() {
        return mRequestBlock;
    }
}
