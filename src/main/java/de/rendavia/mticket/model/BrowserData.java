/*
 * Holds the data for a browser step: a type, redirect, done and cancel URLs, and two JSON objects
 * of redirect parameters and general parameters. Instances come from a BrowserDataDto through
 * fromDto or from a Parcel through CREATOR. writeToParcel and the Parcel constructor must handle
 * the fields in the same order. getPaypalToken reads one entry out of the general parameters.
 */
package de.rendavia.mticket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import de.rendavia.mobileservice.buy.dto.BrowserDataDto;
import de.rendavia.mticket.common.GsonParcelUtils;
import de.rendavia.mticket.common.GsonUtils;

public class BrowserData implements Parcelable {
    private String type;
    private String redirect_url;
    private String done_url;
    private String cancel_url;
    private JsonObject redirect_parameters;
    private JsonObject parameters;

    public BrowserData() {
    }

    /**
     * Returns null when there are no parameters or when "paypal_token" is missing or holds an
     * object, array or JSON null. A numeric primitive comes back in string form, for example 42
     * gives "42".
     */
    public String getPaypalToken(){
        if(this.parameters == null)
            return null;
        final JsonElement e = this.parameters.get("paypal_token");
        if(e instanceof JsonPrimitive){
            return e.getAsString();
        }
        return null;
    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, then redirect parameters,
     * then parameters. Changing the order in one method without the other mixes up the fields.
     * Each JSON value is passed through GsonUtils.asObjectOrNull before it is stored.
     */
    private BrowserData(Parcel in) {
        type = in.readString();
        redirect_url = in.readString();
        done_url = in.readString();
        cancel_url = in.readString();
        redirect_parameters = GsonUtils.asObjectOrNull(GsonParcelUtils.readFromParcel(in));
        parameters = GsonUtils.asObjectOrNull(GsonParcelUtils.readFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(redirect_url);
        dest.writeString(done_url);
        dest.writeString(cancel_url);
        GsonParcelUtils.writeToParcel(redirect_parameters, dest);
        GsonParcelUtils.writeToParcel(parameters, dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BrowserData> CREATOR = new Creator<BrowserData>() {
        @Override
        public BrowserData createFromParcel(Parcel in) {
            return new BrowserData(in);
        }

        @Override
        public BrowserData[] newArray(int size) {
            return new BrowserData[size];
        }
    };

    /**
     * The DTO's two parameter values are turned into text with toString() and parsed again. This
     * gives this object its own JsonObject instances. If that text does not parse to a JSON
     * object, Gson's getAsJsonObject throws IllegalStateException. A null DTO parameter value
     * stays null.
     */
    public static BrowserData fromDto(BrowserDataDto dto) {
        BrowserData data = new BrowserData();
        data.type = dto.getType();
        data.redirect_url = dto.getRedirectUrl();
        data.done_url = dto.getDoneUrl();
        data.cancel_url = dto.getCancelUrl();
        data.redirect_parameters = dto.getRedirectParameters() == null ? null
                : JsonParser.parseString(dto.getRedirectParameters().toString()).getAsJsonObject();
        data.parameters = dto.getParameters() != null ? JsonParser.parseString(dto.getParameters().toString()).getAsJsonObject() : null;
        return data;
    }

    public String getCancelUrl() {
        return cancel_url;
    }

    public String getDoneUrl() {
        return done_url;
    }

    public JsonObject getParameters() {
        return parameters;
    }

    public JsonObject getRedirectParameters() {
        return redirect_parameters;
    }

    public String getRedirectUrl() {
        return redirect_url;
    }

    public String getType() {
        return type;
    }

    public void setCancelUrl(String cancel_url) {
        this.cancel_url = cancel_url;
    }

    public void setDoneUrl(String done_url) {
        this.done_url = done_url;
    }

    public void setParameters(JsonObject parameters) {
        this.parameters = parameters;
    }

    public void setRedirectUrl(String redirect_url) {
        this.redirect_url = redirect_url;
    }
}
