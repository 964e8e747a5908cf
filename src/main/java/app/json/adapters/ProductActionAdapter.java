/*
 * Converts ProductAction values in both directions. Reading dispatches on the "action" string: the
 * three PRODUCT_RENTERO_* names map to RenteroProductAction, and the three PRODUCT_EXTERNAL_*
 * names map to ExternalProductAction. Writing checks the runtime class and asks the context to
 * serialize the value as that concrete class.
 */
package app.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import app.pricing.ExternalProductAction;
import app.pricing.RenteroProductAction;
import app.pricing.ProductAction;

import java.lang.reflect.Type;

/**
 * (De-)serializes a {@link ProductAction}, which could be one of:
 *
 * - {@link RenteroProductAction}
 * - {@link ExternalProductAction}
 */
public class ProductActionAdapter implements JsonSerializer<ProductAction>, JsonDeserializer {

    @Override
    public ProductAction deserialize(JsonElement src, Type type, JsonDeserializationContext context) {
        // Stays null for unknown action names, for a missing or non-primitive "action", and for
        // non-object input.
        ProductAction ret = null;
        if (src instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) src;
            if (jsonObject.has("action") && jsonObject.get("action") instanceof JsonPrimitive) {
                String type_name = jsonObject.get("action").getAsString();
                // Matching is exact and case-sensitive. A new action name must be listed in one of
                // these two conditions, or it deserializes to null.
                if (type_name.equals("PRODUCT_RENTERO_REBUY") || type_name.equals("PRODUCT_RENTERO_CREATE_FAVORITE") || type_name.equals("PRODUCT_RENTERO_PERSONAL_TOPSELLER")) {
                    ret = context.deserialize(src, RenteroProductAction.class);
                } else if (type_name.equals("PRODUCT_EXTERNAL_REBUY") || type_name.equals("PRODUCT_EXTERNAL_CREATE_FAVORITE") || type_name.equals("PRODUCT_EXTERNAL_PERSONAL_TOPSELLER")) {
                    ret = context.deserialize(src, ExternalProductAction.class);
                }
            }
        }
        return ret;
    }

    @Override
    public JsonElement serialize(ProductAction src, Type typeOfSrc, JsonSerializationContext context) {
        // The concrete class is passed rather than typeOfSrc, so Gson maps the value using that
        // subclass's fields.
        if (src instanceof RenteroProductAction) {
            return context.serialize(src, RenteroProductAction.class);
        }
        if (src instanceof ExternalProductAction) {
            return context.serialize(src, ExternalProductAction.class);
        }
        // Any other ProductAction, including null, is written as JSON null.
        return JsonNull.INSTANCE;
    }
}
