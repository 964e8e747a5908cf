/*
 * Reads a correction entry according to its "type" string. "date" gives DateCorrection and
 * "subproduct" gives SubProductCorrection, both filled by the context.
 */
package app.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import app.validation.model.DateCorrection;
import app.validation.model.SubProductCorrection;

import java.lang.reflect.Type;

/**
 * Represents de-serializer of each item based on its type.
 */
public class TypedProductDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        if (jsonNode instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jsonNode;
            if (jsonObject.has("type") && jsonObject.get("type") instanceof JsonPrimitive) {
                String type_name = jsonObject.get("type").getAsString();
                // Matching is case-sensitive, so "Date" does not match.
                if ("date".equals(type_name)) {
                    return context.deserialize(jsonNode, DateCorrection.class);
                } else if ("subproduct".equals(type_name)) {
                    return context.deserialize(jsonNode, SubProductCorrection.class);
                }
            }
        }
        // Returned for unknown types, for a missing or non-primitive "type", and for non-objects.
        return null;
    }
}
