/*
 * Chooses the concrete tree-item model for a JSON object from its "type" string. "category" maps
 * to RenteroCategory and "product" to RenteroProduct, and the Gson context fills in the fields;
 * any other input yields null.
 */
package app.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroCategory;
import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroProduct;

import java.lang.reflect.Type;

/**
 * Represents de-serializer which creates a tree item (category or product) based on its type.
 */
public class CategoryItemDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        if (jsonNode instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jsonNode;
            // The instanceof check excludes nested objects, arrays and JsonNull under "type", so
            // getAsString below only ever runs on a primitive.
            if (jsonObject.has("type") && jsonObject.get("type") instanceof JsonPrimitive) {
                String type_name = jsonObject.get("type").getAsString();
                if (type_name.equals("category")) {
                    return context.deserialize(jsonNode, RenteroCategory.class);
                } else if (type_name.equals("product")) {
                    return context.deserialize(jsonNode, RenteroProduct.class);
                }
            }
        }
        // Reached for non-objects, for a missing or non-primitive "type", and for any other name.
        // Callers get null rather than an exception.
        return null;
    }
}
