package app.json.adapters;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Serializes Integer values as JSON primitives.
 */
public class IntegerSerializer implements JsonSerializer<Integer> {
    /**
     * A null Integer is passed straight to the JsonPrimitive constructor.
     */
    public JsonElement b(Integer src, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
