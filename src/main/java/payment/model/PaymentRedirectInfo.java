package payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.common.ParcelJsonUtils;

import json.JsonParser;
import buy.dto.BrowserDto;

/**
 * The Parcel order of the fields has to match exactly between the parcel constructor and
 * writeToParcel: four strings, then the redirect parameters, then the parameters.
 */
public final class PaymentRedirectInfo implements Parcelable {

    public static final Creator<PaymentRedirectInfo> CREATOR = new Parcelable.Creator<PaymentRedirectInfo>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * Parcelable.writeToParcel().
         *
         * @param source The Parcel to read the object's data from.
         * @return a new instance of the Parcelable class.
         */
        @Override
        public PaymentRedirectInfo createFromParcel(Parcel source) {
            return new PaymentRedirectInfo(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public PaymentRedirectInfo[] newArray(int size) {
            return new PaymentRedirectInfo[size];
        }
    };

    private String type;
    private String redirect_url;
    private String done_url;
    private String cancel_url;
    private JsonObject redirect_parameters;
    private JsonObject parameters;

    /**
     * Instantiates a new empty Payment redirect info object.
     */
    public PaymentRedirectInfo() {
    }

    /**
     * Recreate the object from a parcel.
     *
     * @param in source parcel
     */
    PaymentRedirectInfo(Parcel in) {
        // The fields are read in the same order writeToParcel writes them. Reordering either side
        // shifts every later field.
        type = in.readString();
        redirect_url = in.readString();
        done_url = in.readString();
        cancel_url = in.readString();

        // A missing node and a JSON null node both become a null field, so callers only need a
        // null check.
        JsonElement node = ParcelJsonUtils.readJsonNode(in);
        redirect_parameters = node == null || node instanceof JsonNull ? null : node.getAsJsonObject();

        node = ParcelJsonUtils.readJsonNode(in);
        parameters = node == null || node instanceof JsonNull ? null : node.getAsJsonObject();
    }

    /**
     * Instantiates a new Payment redirect info object from a generated API response object.
     *
     * @param src API response
     * @return payment redirect info representing the data from response object
     */
    public static PaymentRedirectInfo fromResponse(BrowserDto src) {
        PaymentRedirectInfo paymentRedirectInfo = new PaymentRedirectInfo();

        paymentRedirectInfo.type = src.getType();
        paymentRedirectInfo.redirect_url = src.getRedirectUrl();
        paymentRedirectInfo.done_url = src.getDoneUrl();
        paymentRedirectInfo.cancel_url = src.getCancelUrl();

        // The DTO value is turned into a string and parsed again to get a Gson JsonObject.
        // getAsJsonObject throws if the value is not a JSON object.
        paymentRedirectInfo.redirect_parameters = src.getRedirectParameters() == null ? null :
                JsonParser.parse(src.getRedirectParameters().toString()).getAsJsonObject();

        paymentRedirectInfo.parameters = src.getParameters() == null ? null :
                JsonParser.parse(src.getParameters().toString()).getAsJsonObject();
        return paymentRedirectInfo;
    }

    /**
     * Gets the cancel URL of the payment process.
     *
     * @return the cancel URL
     */
    public String getCancelUrl() {
        return this.cancel_url;
    }

    /**
     * Gets the done URL of the payment process.
     *
     * @return the done URL
     */
    public String getDoneUrl() {
        return this.done_url;
    }

    /**
     * Tries to read a <tt>paypal_token</tt> entry in the JSON-object <tt>parameters</tt>.
     *
     * @return the token - or null, if the token does not exist.
     */
    public String getPaypalToken() {
        if (parameters == null) {
            return null;
        }
        // Only a primitive counts as a token. An object, an array, a JSON null or a missing key
        // all give null.
        JsonElement node = parameters.get("paypal_token");
        return node instanceof JsonPrimitive ? node.getAsString() : null;
    }

    /**
     * Describes the kinds of special objects contained in this Parcelable's marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets the redirect parameters.
     *
     * @return parameter object
     */
    public JsonObject getRedirectParameters() {
        return redirect_parameters;
    }

    /**
     * Gets the redirect URL of the payment process.
     *
     * @return the redirect URL
     */
    public String getRedirectUrl() {
        return redirect_url;
    }

    /**
     * Gets a type of the payment process.
     *
     * @return a type of the payment process.
     */
    public String getType() {
        return type;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *               May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(redirect_url);
        dest.writeString(done_url);
        dest.writeString(cancel_url);
        // writeJsonNode is also given null fields, and readJsonNode accepts null when reading
        // back.
        ParcelJsonUtils.writeJsonNode(redirect_parameters, dest);
        ParcelJsonUtils.writeJsonNode(parameters, dest);
    }

}
