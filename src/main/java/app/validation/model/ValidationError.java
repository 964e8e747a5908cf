/*
 * A Parcelable validation error that names a product identifier, field, request block, message and
 * code, and is exposed to callers as a ValidationTarget. It converts to and from
 * ValidationErrorDto. equals and hashCode both cover all five fields, so two errors with equal
 * contents are interchangeable in sets and maps.
 */
package app.validation.model;

import de.rendavia.mobileservice.core.model.ValidationErrorDto;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.product.ProductIdentifier;

public final class ValidationError implements Parcelable, ValidationTarget {
    public static final Parcelable.Creator<ValidationError> CREATOR = new Parcelable.Creator<ValidationError>() {
        @Override // android.os.Parcelable.Creator
        public final ValidationError createFromParcel(Parcel parcel) {
            return new ValidationError(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final ValidationError[] newArray(int size) {
            return new ValidationError[size];
        }
    };
    /**
     * No public constructor sets error_code; it is filled only from a DTO or a parcel.
     */
    private String error_code;
    private String error_message;
    private String field_name;
    private String field_request_block;
    private ProductIdentifier identifier;

    /**
     * identifier and error_code stay null here, which affects toValidationErrorDto.
     */
    public ValidationError(String fieldRequestBlock, String fieldName, String errorMessage) {
        this.field_request_block = fieldRequestBlock;
        this.field_name = fieldName;
        this.error_message = errorMessage;
    }

    @Override
    public final ProductIdentifier getProductIdentifier() {
        return this.identifier;
    }

    @Override
    public final String getFieldRequestBlock() {
        return this.field_request_block;
    }

    @Override
    public final String getFieldName() {
        return this.field_name;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final String getErrorMessage() {
        return this.error_message;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ValidationError{identifier=");
        sb.append(this.identifier);
        sb.append(", field_name=");
        sb.append(this.field_name);
        sb.append(", field_request_block=");
        sb.append(this.field_request_block);
        sb.append(", error_message=");
        sb.append(this.error_message);
        sb.append(", error_code=");
        sb.append(this.error_code);
        sb.append("}");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The write order is identifier, field_request_block, field_name, error_message,
        // error_code. The Parcel constructor reads fields back in that same order.
        parcel.writeParcelable(this.identifier, flags);
        parcel.writeString(this.field_request_block);
        parcel.writeString(this.field_name);
        parcel.writeString(this.error_message);
        parcel.writeString(this.error_code);
    }

    public ValidationError() {
    }

    public ValidationError(String errorMessage) {
        this.error_message = errorMessage;
    }

    public static ValidationError fromValidationErrorDto(ValidationErrorDto validationErrorDto) {
        // The DTO's identifier is converted through ProductIdentifier.Creator. All other fields are
        // copied over unchanged.
        ProductIdentifier ticketIdentifier = ProductIdentifier.fromDto(validationErrorDto.getIdentifier());
        String fieldName = validationErrorDto.getFieldName();
        String fieldRequestBlock = validationErrorDto.getFieldRequestBlock();
        String errorMessage = validationErrorDto.getErrorMessage();
        String errorCode = validationErrorDto.getErrorCode();
        // The int constructor sets nothing, so every field is assigned directly on the lines that
        // follow.
        ValidationError validationError = new ValidationError(0);
        validationError.identifier = ticketIdentifier;
        validationError.field_name = fieldName;
        validationError.field_request_block = fieldRequestBlock;
        validationError.error_message = errorMessage;
        validationError.error_code = errorCode;
        return validationError;
    }

    public final ValidationErrorDto toValidationErrorDto() {
        // identifier must be non-null, or toDto throws NullPointerException; for example, an
        // instance made with ValidationError("msg") fails here.
        return new ValidationErrorDto(this.identifier.toDto(), this.field_name, this.field_request_block, this.error_message, this.error_code);
    }

    public ValidationError(Parcel parcel) {
        // Parcel reads must match the writeToParcel order, or the strings land in the wrong
        // fields.
        this.identifier = (ProductIdentifier) parcel.readParcelable(ProductIdentifier.class.getClassLoader());
        this.field_request_block = parcel.readString();
        this.field_name = parcel.readString();
        this.error_message = parcel.readString();
        this.error_code = parcel.readString();
    }

    @Override
    public final boolean equals(Object other) {
        // Each field is compared null-safely: two nulls count as equal, while a null against a
        // non-null value does not.
        if (this == other) {
            return true;
        }
        if (!(other instanceof ValidationError)) {
            return false;
        }
        ValidationError validationError = (ValidationError) other;
        ProductIdentifier ticketIdentifier = this.identifier;
        if (ticketIdentifier != null ? !ticketIdentifier.equals(validationError.identifier) : validationError.identifier != null) {
            return false;
        }
        String fieldName = this.field_name;
        if (fieldName != null ? !fieldName.equals(validationError.field_name) : validationError.field_name != null) {
            return false;
        }
        String fieldRequestBlock = this.field_request_block;
        if (fieldRequestBlock != null ? !fieldRequestBlock.equals(validationError.field_request_block) : validationError.field_request_block != null) {
            return false;
        }
        String errorMessage = this.error_message;
        if (errorMessage != null ? !errorMessage.equals(validationError.error_message) : validationError.error_message != null) {
            return false;
        }
        String errorCode = this.error_code;
        return errorCode != null ? errorCode.equals(validationError.error_code) : validationError.error_code == null;
    }

    @Override
    public final int hashCode() {
        ProductIdentifier ticketIdentifier = this.identifier;
        // The hash folds the five fields with factor 31, and a null field contributes 0. With only
        // field_name "a" (hash 97): 97*31=3007, then 3007*31=93217, then 93217*31=2889727. Long
        // strings wrap around in int arithmetic without error.
        int hashCode = (ticketIdentifier != null ? ticketIdentifier.hashCode() : 0) * 31;
        String fieldName = this.field_name;
        int hashCode2 = (hashCode + (fieldName != null ? fieldName.hashCode() : 0)) * 31;
        String fieldRequestBlock = this.field_request_block;
        int hashCode3 = (hashCode2 + (fieldRequestBlock != null ? fieldRequestBlock.hashCode() : 0)) * 31;
        String errorMessage = this.error_message;
        int hashCode4 = (hashCode3 + (errorMessage != null ? errorMessage.hashCode() : 0)) * 31;
        String errorCode = this.error_code;
        return hashCode4 + (errorCode != null ? errorCode.hashCode() : 0);
    }

    /**
     * The int argument is ignored and no field is set; fromValidationErrorDto uses this
     * constructor.
     */
    public ValidationError(int i) {
    }
}
