package payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.BaseFavorite;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonParser;

public final class ProductSummary implements Parcelable {
    private String product_name;
    /**
     * LinkedHashMap keeps the insertion order, which sets the order of the summary text.
     */
    private Map<String, String> product_values;

    ProductSummary() {
        // nothing to do
    }

    public ProductSummary(String productName, LinkedHashMap productValues) {
        this.product_name = productName;
        this.product_values = productValues;
    }

    ProductSummary(Parcel parcel) {
        product_name = parcel.readString();
        // The map is created first because readMap fills an existing map. Entries come back in the
        // order written.
        product_values = new LinkedHashMap<>();
        parcel.readMap(product_values, getClass().getClassLoader());
    }

    /**
     * Parses the field summary of the given favorite as a {@link ProductSummary}.
     * If this fails, the field summary is read field by field, assuming the
     * following structure:<p>
     * <pre><code>
     * {
     * "product_name": "My Product Name",
     * "product_values": [
     * {
     * "key": "value",
     * "key2": "value2"
     * }
     * ]
     * }
     * </code></pre>
     *
     * @param favorite the favorite to parse
     * @return parsed {@link ProductSummary}, potentially with missing values, or null
     */
    public static ProductSummary parse(BaseFavorite favorite) {
        ProductSummary productSummary = null;
        try {
            // On success this returns directly, so productSummary is only used on the fallback
            // path.
            return GsonFactory.getGson().fromJson(favorite.getFieldSummary(), ProductSummary.class);
        } catch (JsonParseException jpe) {
            // fallback which reads the JSON object entry by entry
            final String field = favorite.getFieldSummary();
            try {
                JsonObject jsonObj;
                jsonObj = JsonParser.parseString(field).getAsJsonObject();

                final LinkedHashMap<String, String> summaryMap = new LinkedHashMap<>();
                // If product_values is missing, get returns null and the dereference throws a
                // NullPointerException. The outer catch below does not handle that, because this
                // code runs inside the first catch block, so the catch after this block does.
                final JsonArray productValues = jsonObj.get("product_values").getAsJsonArray();
                for (int i = 0; i < productValues.size(); i++) {
                    final JsonElement arrayEntry = productValues.get(i);
                    final JsonObject arrayEntryObj = arrayEntry.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : arrayEntryObj.entrySet()) {
                        // getAsString throws for nested objects, arrays or JSON null. That is
                        // caught below, and then the method returns null.
                        summaryMap.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }

                final JsonElement productNameNode = jsonObj.get("product_name");

                // A missing or JSON-null product_name becomes a null name, while the values are
                // kept.
                productSummary = new ProductSummary(GsonFactory.isJsonNull(productNameNode) ? null : productNameNode.getAsString(), summaryMap);
            } catch (UnsupportedOperationException | IllegalStateException | JsonParseException | NullPointerException e) {
                Logger.logStackTrace("SummaryResult", e);
            }
            return productSummary;
        } catch (Exception e) {
            Logger.logStackTrace("SummaryResult", e);
            return null;
        }
    }

    public String toSummaryText() {
        StringBuilder stringBuilder = new StringBuilder();
        // A null name is appended as the text "null". For example name "A" with {x:1} gives "A, x:
        // 1".
        stringBuilder.append(product_name);
        // This throws if product_values is null, which is the case for the no-argument constructor
        // unless the fields were filled later.
        for (Map.Entry<String, String> productValue : product_values.entrySet()) {
            stringBuilder.append(", ").
                    append(productValue.getKey()).
                    append(": ").
                    append(productValue.getValue());
        }
        return stringBuilder.toString();
    }

    public Map<String, String> getProductValues() {
        return product_values;
    }

    public void setProductName(String productName) {
        this.product_name = productName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder buffer = new StringBuilder();

        // Unlike toSummaryText, this leaves out the name and writes one "key: value" line per
        // entry.
        for (final Map.Entry<String, String> entry : product_values.entrySet()) {
            buffer.append(entry.getKey());
            buffer.append(": ");
            buffer.append(entry.getValue());
            buffer.append("\n");
        }

        return buffer.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_name);
        dest.writeMap(product_values);
    }

    public static final Creator<ProductSummary> CREATOR = new Creator<ProductSummary>() {
        @Override
        public ProductSummary createFromParcel(Parcel source) {
            return new ProductSummary(source);
        }

        @Override
        public ProductSummary[] newArray(int size) {
            return new ProductSummary[size];
        }
    };
}
