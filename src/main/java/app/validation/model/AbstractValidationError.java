/*
 * Base for Parcelable validation results that point at a field, a request block and a product,
 * carrying a type and a message. Subclasses add their own values. In writeToParcel they call the
 * base version first and append their fields; their Parcel constructor calls readFromParcel first
 * and reads their fields after it. The base fields must be read in exactly the order writeToParcel
 * writes them.
 */
package app.validation.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.model.product.ProductIdentifier;

public abstract class AbstractValidationError implements Parcelable, ValidationTarget {
    private String field_name;
    private String field_request_block;
    private String message;
    private ProductIdentifier productIdentifier;
    /**
     * type has a setter but no getter; it shows up only in toString and in the parcel.
     */
    private String type;

    @Override
    public final ProductIdentifier getProductIdentifier() {
        return this.productIdentifier;
    }

    @Override
    public final String getFieldRequestBlock() {
        return this.field_request_block;
    }

    @Override
    public final String getFieldName() {
        return this.field_name;
    }

    public final String getMessage() {
        return this.message;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Uses TextUtils.isGraphic, which is true only when the text holds at least one printable
     * character. A null message, "" or "   " gives false.
     */
    public final boolean isMessageGraphic() {
        String message = this.message;
        return message != null && TextUtils.isGraphic(message);
    }

    /**
     * The read order type, productIdentifier, field_name, field_request_block, message mirrors
     * writeToParcel. Any mismatch shifts every later value into the wrong field.
     */
    protected void readFromParcel(Parcel parcel) {
        this.type = parcel.readString();
        // The product's class loader is passed so readParcelable can build the ProductIdentifier.
        this.productIdentifier = (ProductIdentifier) parcel.readParcelable(ProductIdentifier.class.getClassLoader());
        this.field_name = parcel.readString();
        this.field_request_block = parcel.readString();
        this.message = parcel.readString();
    }

    public final void setFieldName(String fieldName) {
        this.field_name = fieldName;
    }

    public final void setFieldRequestBlock(String fieldRequestBlock) {
        this.field_request_block = fieldRequestBlock;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setProductIdentifier(ProductIdentifier ticketIdentifier) {
        this.productIdentifier = ticketIdentifier;
    }

    public final void setType(String type) {
        this.type = type;
    }

    /**
     * Builds a string such as "type=x, productIdentifier=null, field_name=f,
     * field_request_block=b, message=m"; null fields print as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("type=");
        sb.append(this.type);
        sb.append(", productIdentifier=");
        sb.append(this.productIdentifier);
        sb.append(", field_name=");
        sb.append(this.field_name);
        sb.append(", field_request_block=");
        sb.append(this.field_request_block);
        sb.append(", message=");
        sb.append(this.message);
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.type);
        parcel.writeParcelable(this.productIdentifier, flags);
        parcel.writeString(this.field_name);
        parcel.writeString(this.field_request_block);
        parcel.writeString(this.message);
    }
}
