/*
 * Copies each entry of a Gson JSON object into a caller-supplied StringObjectMap as a plain Java
 * value. Strings, booleans and numbers are stored directly, and nested objects are read as
 * StringObjectMap by the shared Gson instance from GsonFactory. Arrays become ArrayLists through
 * the recursive convertArray helper.
 */
package app.json3;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.common.GsonFactory;

import payment.model.StringObjectMap;

import java.util.ArrayList;
import java.util.Map;

public final class JsonMapConverter {
    /**
     * JSON null values match none of the branches, so their keys are left out of the target;
     * convertArray repeats the same type test for array elements.
     */
    public static void populateMap(JsonObject jsonObject, StringObjectMap target) {
        // Iterate over all entries in the JSON object
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            // Check if the entry value is a primitive
            if (entry.getValue() instanceof JsonPrimitive) {
                JsonPrimitive primitive = entry.getValue().getAsJsonPrimitive();
                if (primitive.isString()) {
                    target.put(entry.getKey(), primitive.getAsString());
                } else if (primitive.isBoolean()) {
                    target.put(entry.getKey(), primitive.getAsBoolean());
                } else if (primitive.isNumber()) {
                    target.put(entry.getKey(), primitive.getAsNumber());
                }
            }
            // If the entry value is a nested JSON object, convert it into a map
            else if (entry.getValue() instanceof JsonObject) {
                // Nested objects go through the full Gson deserializer rather than back through
                // populateMap, so any adapters that Gson instance has registered apply to them.
                target.put(entry.getKey(),
                        GsonFactory.getGson().fromJson(entry.getValue(), StringObjectMap.class));
            }
            // If the entry value is an array, convert its elements
            else if (entry.getValue() instanceof JsonArray) {
                target.put(entry.getKey(), convertArray(entry.getValue().getAsJsonArray()));
            }
        }
    }

    /**
     * Keeps the array's order and drops JSON null elements; for example, [1,["a",true]] becomes a
     * list holding a Number and a list of "a" and true.
     */
    private static ArrayList convertArray(JsonArray array) {
        ArrayList list = new ArrayList<>();

        for (JsonElement arrayElement : array) {
            if (arrayElement instanceof JsonPrimitive) {
                JsonPrimitive primitive = arrayElement.getAsJsonPrimitive();
                if (primitive.isString()) {
                    list.add(arrayElement.getAsString());
                } else if (primitive.isBoolean()) {
                    list.add(arrayElement.getAsBoolean());
                } else if (primitive.isNumber()) {
                    list.add(arrayElement.getAsNumber());
                }
            } else if (arrayElement instanceof JsonObject) {
                list.add(GsonFactory.getGson().fromJson(arrayElement, StringObjectMap.class));
            } else if (arrayElement instanceof JsonArray) {
                list.add(convertArray(arrayElement.getAsJsonArray()));
            }
        }
        return list;
    }

}
