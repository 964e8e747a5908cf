/*
 * Holds one server-side correction to a layout field, identified by type, product identifier,
 * field name and request block, with an optional message, and gives subclasses a shared Parcel
 * format. Subclasses call readFromParcel from their Parcel constructor and call
 * super.writeToParcel first, then append their own corrected value. The base fields therefore
 * always lead the stream in the order type, product identifier, field name, request block,
 * message.
 */
package de.rendavia.mticket.model.price;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.model.product.ProductIdentifier;

public abstract class Correction implements Parcelable, LayoutFieldIdentification {

    private String field_name;

    private String field_request_block;

    private String message;

    private ProductIdentifier productIdentifier;

    private String type;

    /**
     * Whitespace-only text does not count: TextUtils.isGraphic needs at least one printable
     * character, so a message of three spaces gives false while "Date too early" gives true.
     */
    public boolean hasMessage() {
        return ((this.message != null) && TextUtils.isGraphic(message));
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping two readString calls would
     * silently put, say, the field name into the request block, since both are plain strings.
     */
    protected void readFromParcel(Parcel in) {
        this.type = in.readString();

        productIdentifier = in.readParcelable(ProductIdentifier.class.getClassLoader());

        this.field_name = in.readString();

        this.field_request_block = in.readString();

        this.message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);

        // Written with the caller's flags and read back with ProductIdentifier's class loader, so
        // the value has to be a Parcelable that loader can find.
        dest.writeParcelable(productIdentifier, flags);

        dest.writeString(field_name);

        dest.writeString(field_request_block);

        dest.writeString(message);
    }

    @Override
    public String toString() {
        return "type=" + type
                + ", productIdentifier=" + productIdentifier
                + ", field_name=" + field_name
                + ", field_request_block=" + field_request_block
                + ", message=" + message;
    }

	// <editor-fold desc="BoilerPlateCode" defaultstate="collapsed">

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the field_name
     */
    @Override
    public String getFieldName() {
        return field_name;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return the productIdentifier
     */
    @Override
    public ProductIdentifier getProductIdentifier() {
        return productIdentifier;
    }

    /**
     * @return the field_request_block
     */
    @Override
    public String getRequestBlock() {
        return field_request_block;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param field_name the field_name to set
     */
    public void setFieldName(String field_name) {
        this.field_name = field_name;
    }

    /**
     * @param field_request_block the field_request_block to set
     */
    public void setFieldRequestBlock(String field_request_block) {
        this.field_request_block = field_request_block;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @param productIdentifier the productIdentifier to set
     */
    public void setProductIdentifier(ProductIdentifier productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

	// </editor-fold>

}
