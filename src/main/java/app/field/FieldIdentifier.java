/*
 * Identifies one field by product identifier, request block and request name, the three values
 * findField matches on, and can cross Parcel boundaries such as the Intent extra that
 * FieldHandler.onActivityResult reads.
 */
package app.field;

import android.os.Parcel;
import android.os.Parcelable;

import app.validation.model.ValidationTarget;
import de.rendavia.mticket.model.product.ProductIdentifier;

/**
 * Implements ValidationTarget.
 */
public final class FieldIdentifier implements ValidationTarget, Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor, which must read in the order
     * writeToParcel writes.
     */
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
    private final String block;
    private final String field;
    private ProductIdentifier productIdentifier;

    /**
     * Takes the product from the field's block and the block and name from its definition; the
     * block, its product and the definition must be non-null.
     */
    public FieldIdentifier(CheckOutInfo fieldInfo) {
        this(fieldInfo.getBlock().getProduct().getIdentifier(), fieldInfo.getDefinition().getRequestBlock(), fieldInfo.getDefinition().getRequestName());
    }

    public FieldIdentifier(ProductIdentifier productIdentifier, String block, String fieldName) {
        this.productIdentifier = productIdentifier;
        this.block = block;
        this.field = fieldName;
    }

    /**
     * Reads product, block, then field, matching writeToParcel.
     */
    public FieldIdentifier(Parcel in) {
        this.productIdentifier = in.readParcelable(ProductIdentifier.class.getClassLoader());
        this.block = in.readString();
        this.field = in.readString();
    }

    @Override
    public ProductIdentifier getProductIdentifier() {
        return this.productIdentifier;
    }

    @Override
    public String getFieldRequestBlock() {
        return this.block;
    }

    @Override
    public String getFieldName() {
        return this.field;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equal when product, block and field each match by equals or are both null.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldIdentifier)) {
            return false;
        }
        FieldIdentifier other = (FieldIdentifier) obj;
        if (this.productIdentifier != null ? !this.productIdentifier.equals(other.productIdentifier) : other.productIdentifier != null) {
            return false;
        }
        if (this.block != null ? !this.block.equals(other.block) : other.block != null) {
            return false;
        }
        if (this.field != null) {
            equal = this.field.equals(other.field);
        } else if (other.field != null) {
            equal = false;
        }
        return equal;
    }

    /**
     * Combines the parts as (product * 31 + block) * 31 + field with null parts counted as 0, so
     * equal identifiers hash alike; with product null, block hash 5 and field hash 7 the result is
     * 162.
     */
    @Override
    public int hashCode() {
        int result;
        if (this.productIdentifier != null) {
            result = this.productIdentifier.hashCode();
        } else {
            result = 0;
        }
        int partial = ((result + 0) * 31) + (this.block != null ? this.block.hashCode() : 0);
        return (this.field != null ? this.field.hashCode() : 0) + (partial * 31);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("FieldIdentifier{").append("productIdentifier=").append(this.productIdentifier).append(" ").append("block=").append(this.block).append(" ").append("field=").append(this.field).append("}").toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the format the Parcel constructor reads; changing one means changing
        // both.
        dest.writeParcelable(this.productIdentifier, flags);
        dest.writeString(this.block);
        dest.writeString(this.field);
    }
}
