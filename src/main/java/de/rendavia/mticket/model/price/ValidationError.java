/*
 * Describes one validation failure reported for a layout field, or for a whole request when the
 * field is not fully named, together with an optional product identifier and error code. It
 * converts to and from ValidationErrorDto and travels through a Parcel in its own fixed order. It
 * compares by value over all five fields, so equal errors collapse in sets or maps.
 */
package de.rendavia.mticket.model.price;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mobileservice.core.model.ValidationErrorDto;
import de.rendavia.mticket.model.product.ProductIdentifier;

public class ValidationError implements Parcelable, LayoutFieldIdentification {

    public static final Creator<ValidationError> CREATOR = new Creator<ValidationError>() {
        @Override
        public ValidationError createFromParcel(Parcel in) {
            return new ValidationError(in);
        }

        @Override
        public ValidationError[] newArray(int size) {
            return new ValidationError[size];
        }
    };
    private static final String TAG = "ValidationError";
    private ProductIdentifier identifier;

    /**
     * @see LayoutFieldIdentification#getFieldName()
     */
    private String field_name;

    /**
     * @see LayoutFieldIdentification#getRequestBlock()
     */
    private String field_request_block;

    /**
     * A human readable error message related to the affected field or whole request.
     */
    private String error_message;

    /**
     * Kept as text and passed through unchanged by toDto, fromDto and the Parcel; the code here
     * never interprets it.
     */
    private String error_code;

    public ValidationError() {
        this(null, null, null, null, null);
    }

    public ValidationError(final String errorMessage) {
        this(null, null, null, errorMessage, null);
    }

    /**
     * The first two parameters arrive as request block then field name, but are handed on in the
     * reverse positions the full constructor expects. Callers must keep this order: ("passenger",
     * "firstName", msg) sets block passenger and field firstName.
     */
    public ValidationError(final String requestBlock, final String fieldName, final String errorMessage) {
        this(null, fieldName, requestBlock, errorMessage, null);
    }

    public ValidationError(final ProductIdentifier productIdentifier, final String fieldName, final String requestBlock,
            final String errorMessage, final String errorCode) {
        this.identifier = productIdentifier;
        this.field_name = fieldName;
        this.field_request_block = requestBlock;
        this.error_message = errorMessage;
        this.error_code = errorCode;
    }

    /**
     * True as soon as either the request block or the field name is null or empty; block
     * "passenger" with field "" counts as global. Only when both are set does the error point to a
     * single field.
     */
    public boolean isGlobalError() {
        return ((field_request_block == null || field_request_block.length() == 0)
                || (field_name == null || field_name.length() == 0));
    }

    /**
     * Unlike hasMessage in Correction, whitespace counts here: a message of one space returns
     * true.
     */
    public boolean hasErrorMessage() {
        return ((this.error_message != null) && (this.error_message.length() > 0));
    }

    @Override
    public String toString() {
        return "ValidationError{"
                + "identifier=" + identifier
                + ", field_name=" + field_name
                + ", field_request_block=" + field_request_block
                + ", error_message=" + error_message
                + ", error_code=" + error_code
                + '}';
    }

    /**
     * Reads in the same order writeToParcel writes: identifier, request block, field name,
     * message, code. The request block precedes the field name here, the reverse of the
     * constructor's parameters.
     */
    public ValidationError(Parcel in) {
        identifier = in.readParcelable(ProductIdentifier.class.getClassLoader());
        field_request_block = in.readString();
        field_name = in.readString();
        error_message = in.readString();
        error_code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(identifier, flags);
        dest.writeString(field_request_block);
        dest.writeString(field_name);
        dest.writeString(error_message);
        dest.writeString(error_code);
    }

    public ValidationErrorDto toDto() {
        // Errors built with the shorter constructors have no identifier and pass null here.
        return new ValidationErrorDto(identifier != null ? identifier.toDto() : null, field_name, field_request_block,
                error_message, error_code);
    }

    public static ValidationError fromDto(ValidationErrorDto dto) {
        // dto must not be null, since its getters are called directly; the identifier is passed
        // through ProductIdentifier.fromDto exactly as the DTO returns it.
        return new ValidationError(ProductIdentifier.fromDto(dto.getIdentifier()), dto.getFieldName(),
                dto.getFieldRequestBlock(), dto.getErrorMessage(), dto.getErrorCode());
    }

	// <editor-fold desc="BoilerPlateCode" defaultstate="collapsed">

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ValidationError)) {
            return false;
        }

        ValidationError e = (ValidationError) o;

        // Each field is compared null-safely: two nulls are equal, a null and a value are not.
        if (identifier != null ? !identifier.equals(e.identifier) : e.identifier != null) {
            return false;
        }
        if (field_name != null ? !field_name.equals(e.field_name) : e.field_name != null) {
            return false;
        }
        if (field_request_block != null ? !field_request_block.equals(e.field_request_block)
                : e.field_request_block != null) {
            return false;
        }
        if (error_message != null ? !error_message.equals(e.error_message) : e.error_message != null) {
            return false;
        }
        return error_code != null ? error_code.equals(e.error_code) : e.error_code == null;

    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals, each null counted as 0, with the usual
        // multiply-by-31 step so that equal errors always share a hash code.
        int result = identifier != null ? identifier.hashCode() : 0;
        result = 31 * result + (field_name != null ? field_name.hashCode() : 0);
        result = 31 * result + (field_request_block != null ? field_request_block.hashCode() : 0);
        result = 31 * result + (error_message != null ? error_message.hashCode() : 0);
        result = 31 * result + (error_code != null ? error_code.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the error_code
     */
    public String getErrorCode() {
        return error_code;
    }

    /**
     * @return A human readable error message related to the affected field or whole request.
     */
    public String getErrorMessage() {
        return error_message;
    }

    /**
     * @return the field_name
     */
    @Override
    public String getFieldName() {
        return field_name;
    }

    @Override
    public ProductIdentifier getProductIdentifier() {
        return identifier;
    }

    /**
     * @return the field_request_block
     */
    @Override
    public String getRequestBlock() {
        return field_request_block;
    }

	// </editor-fold>

}
