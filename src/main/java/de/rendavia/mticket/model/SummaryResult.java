/*
 * Holds a product name and an ordered map of labelled values, and formats them as text.
 * fromBaseFavorite parses a favorite's field summary with Gson. If that fails with a syntax error,
 * it tries an older layout in which product_values is an array of objects. Parceling writes the
 * name and then the map, and the Parcel constructor reads them back in that order.
 */
package de.rendavia.mticket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.product.BaseFavorite;

import java.util.LinkedHashMap;
import java.util.Map;

public class SummaryResult implements Parcelable {
    private static final String TAG = "SummaryResult";

    private String product_name;
    private Map<String, String> product_values;

    SummaryResult(){

    }

    public SummaryResult(String productName, Map<String, String> values) {
        this.product_name = productName;
        this.product_values = values;
    }

    /**
     * Builds one "key: value\n" line per entry, for example {zone=A} gives "zone: A\n". The values
     * map must be set.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<String, String> entry : this.getValues().entrySet()) {
            sb.append(entry.getKey()).
                    append(": ").
                    append(entry.getValue()).
                    append("\n");
        }
        return sb.toString();
    }

    /**
     * Puts the name first, then ", key: value" for each entry. For example, name "Day ticket" with
     * {zone=A, class=2} gives "Day ticket, zone: A, class: 2". A null name is appended as "null".
     */
    public String getSummaryString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getProductName());
        for(Map.Entry<String, String> entry : this.getValues().entrySet()) {
            sb.append(", ");
            sb.append(entry.getKey()).
                    append(": ").
                    append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * A JsonSyntaxException, for example when product_values is an array as in the older layout,
     * sends the text to tryParseOldFormat. Any other exception is logged and null is returned.
     */
    public static SummaryResult fromBaseFavorite(final BaseFavorite productFavorite) {
        try {
            return GsonUtils.getGson().fromJson(productFavorite.getFieldSummary(), SummaryResult.class);
        } catch (JsonSyntaxException e) {
            return tryParseOldFormat(productFavorite.getFieldSummary());
        } catch (Exception e) {
            LogCat.stackTrace(TAG, e);
        }
        return null;
    }

    /**
     * Parses {"product_name": ..., "product_values": [{...}, {...}]} by merging every object in
     * the array into one LinkedHashMap in array order. A repeated key keeps its first position but
     * takes the later value. A non-primitive value makes getAsString throw, and the method then
     * returns null.
     */
    private static SummaryResult tryParseOldFormat(final String json) {
        try {
            JsonObject jObj = new JsonParser().parse(json).getAsJsonObject();
            Map<String, String> product_values = new LinkedHashMap<>();
            // A missing "product_values" key causes a NullPointerException, which the catch below
            // logs and turns into null.
            JsonArray valuesArr = jObj.get("product_values").getAsJsonArray();
            for(int i=0;i<valuesArr.size();i++) {
                JsonObject p = valuesArr.get(i).getAsJsonObject();
                for(Map.Entry<String, JsonElement> e : p.entrySet()) {
                    product_values.put(e.getKey(), e.getValue().getAsString());
                }
            }
            // The name stays null when GsonUtils.isNull accepts the element; the values are still
            // kept.
            JsonElement productNameJson = jObj.get("product_name");
            String product_name = null;
            if(!GsonUtils.isNull(productNameJson)) {
                product_name = productNameJson.getAsString();
            }
            return new SummaryResult(product_name, product_values);
        } catch (RuntimeException e) {
            LogCat.stackTrace(TAG, e);
        }
        return null;
    }

    /**
     * A fresh LinkedHashMap is filled here, so after unparcelling the map is non-null and keeps
     * the order in which writeMap wrote the entries.
     */
    SummaryResult(Parcel source) {
        product_name = source.readString();
        product_values = new LinkedHashMap<>();
        source.readMap(product_values, getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_name);
        dest.writeMap(product_values);
    }

    public static final Creator<SummaryResult> CREATOR = new Creator<SummaryResult>() {
        @Override
        public SummaryResult createFromParcel(Parcel source) {
            return new SummaryResult(source);
        }

        @Override
        public SummaryResult[] newArray(int size) {
            return new SummaryResult[size];
        }
    };

    public String getProductName(){
      return this.product_name;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made by a caller show up in this
     * object.
     */
    public Map<String, String> getValues(){
        return this.product_values;
    }

    public void setProductName(String name) {
        this.product_name = name;
    }
}
