/*
 * Value object for one error entry as Gson maps it from the JSON keys errorUid, errorCode, ref and
 * data, with field-wise equality and a readable string form.
 */
package storage;

import com.google.gson.JsonObject;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("errorUid")
    private String errorUid;

    @SerializedName("errorCode")
    private String errorCode;

    /**
     * Typed as Object, so whatever JSON shape Gson finds under ref is kept, and equality relies on
     * that object's own equals.
     */
    @SerializedName("ref")
    private Object ref;

    @SerializedName("data")
    private JsonObject data;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        ErrorResponse errorResponse = (ErrorResponse) other;
        // Objects.equals treats two null fields as equal, so two responses with all fields unset
        // compare equal.
        if (Objects.equals(this.errorUid, errorResponse.errorUid) && Objects.equals(this.errorCode, errorResponse.errorCode) && Objects.equals(this.ref, errorResponse.ref) && Objects.equals(this.data, errorResponse.data)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{this.errorUid, this.errorCode, this.ref, this.data});
    }

    @Override
    public final String toString() {
        return "errorUid: " + this.errorUid + ", errorCode: " + this.errorCode + ", ref: " + this.ref + ", data: " + this.data;
    }
}
