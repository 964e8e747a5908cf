/*
 * Writes each Integer as a JSON number primitive.
 */
package app.json.adapters;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serializes Integer values as JSON primitives.
 */
public class IntegerSerializer implements JsonSerializer<Integer> {
    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        // A value such as 42 is written as the number 42, not the string "42".
        return new JsonPrimitive(src);
    }
}
