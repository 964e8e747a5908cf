/*
 * An error entry mapped by Gson, with a uid, a code, a free-form ref and a JSON data object. Every
 * field has @Expose, so each one is still read and written when Gson is set to include only
 * exposed fields. Equality and hashCode both use all four fields, so equal errors hash alike.
 */
package de.rendavia.mticket.model.storage;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Pojo class, which represents the error, which will be sent from the server.
 *
 */

public class StorageError {

    @Expose
    @SerializedName("errorUid")
    private String errorUid;

    @Expose
    @SerializedName("errorCode")
    private String errorCode;

    /**
     * Declared as Object, so Gson fills ref with whatever JSON shape arrives: a String, a Double,
     * a Boolean, a List or a map. Equality then depends on how those types implement equals.
     */
    @Expose
    @SerializedName("ref")
    private Object ref;

    /**
     * Kept as a raw JsonObject, so callers pick the fields they need.
     */
    @Expose
    @SerializedName("data")
    private JsonObject data;

    public StorageError() {

    }

    public StorageError(String errorUid, String errorCode, Object ref, JsonObject data) {

        this.errorUid = errorUid;
        this.errorCode = errorCode;
        this.ref = ref;
        this.data = data;
    }

    @Override
    public String toString() {

        return "errorUid: " + errorUid + ", errorCode: " + errorCode + ", ref: " + ref + ", data: " + data;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StorageError that = (StorageError) o;
        // Compares all four fields null-safely. Two errors with the same uid but different data
        // are not equal.
        return Objects.equals(errorUid, that.errorUid) &&
                Objects.equals(errorCode, that.errorCode) &&
                Objects.equals(ref, that.ref) &&
                Objects.equals(data, that.data);
    }

    @Override
    public int hashCode() {

        return Objects.hash(errorUid, errorCode, ref, data);
    }

    public JsonObject getData() {

        return data;
    }

    public String getErrorCode() {

        return errorCode;
    }

    public String getErrorUid() {

        return errorUid;
    }

    public Object getRef() {

        return ref;
    }

    public void setData(JsonObject data) {

        this.data = data;
    }

    public void setErrorCode(String errorCode) {

        this.errorCode = errorCode;
    }

    public void setErrorUid(String errorUid) {

        this.errorUid = errorUid;
    }

    public void setRef(Object ref) {

        this.ref = ref;
    }
}
