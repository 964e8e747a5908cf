/*
 * Converts a Gson JsonObject into a plain Java map. String, boolean and number primitives become
 * String, Boolean and Number values. Nested objects are deserialized with the shared Gson into
 * JsonValueMap, and arrays become lists through the recursive parseJsonArray. JSON null values
 * match none of the branches and are left out.
 */
package de.rendavia.mticket.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.model.JsonValueMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EosJsonDeserialization
{

    @Deprecated
    public static HashMap<String, Object> parseJsonObject(final JsonObject jObj)
    {
        // Delegates to intoMap with a fresh HashMap, so the result holds only the object's own
        // keys.
        return intoMap(jObj, new HashMap<String, Object>());
    }

    /**
     * parses jObj to outMap
     *
     * @param jObj json object to be parsed
     * @param outMap output-map (appended)
     * @param <T> type of {@code outMap} extending Map
     * @return parameter <tt>outMap</tt>
     */
    public static <T extends Map<String, Object>> T intoMap(final JsonObject jObj, T outMap) {
        // A key already in outMap is overwritten when the JSON has the same key, and other
        // existing keys stay. Example: {"a":1,"b":[true,"x"],"c":null} puts a→1 and b→[true, "x"]
        // and adds nothing for c.
        for (final Map.Entry<String, JsonElement> entry : jObj.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                final JsonPrimitive jPrimitive = entry.getValue().getAsJsonPrimitive();
                if (jPrimitive.isString()) {
                    outMap.put(entry.getKey(), jPrimitive.getAsString());
                } else if (jPrimitive.isBoolean()) {
                    outMap.put(entry.getKey(), jPrimitive.getAsBoolean());
                } else if (jPrimitive.isNumber()) {
                    outMap.put(entry.getKey(), jPrimitive.getAsNumber());
                }
            } else if (entry.getValue().isJsonObject()) {
                outMap.put(entry.getKey(),
                           GsonUtils.getGson().fromJson(entry.getValue(), JsonValueMap.class));
            } else if (entry.getValue().isJsonArray()) {
                outMap.put(entry.getKey(), parseJsonArray(entry.getValue().getAsJsonArray()));
            }
        }
        return outMap;
    }

    private static List<Object> parseJsonArray(final JsonArray jArray) {
        final List<Object> list = new ArrayList<>();
        // Null elements are skipped, so later elements move down: [1, null, 2] becomes the
        // two-element list [1, 2]. Nested arrays become nested lists.
        for (final JsonElement jElement : jArray) {
            if (jElement.isJsonPrimitive()) {
                final JsonPrimitive jPrimitive = jElement.getAsJsonPrimitive();
                if (jPrimitive.isString()) {
                    list.add(jElement.getAsString());
                } else if (jPrimitive.isBoolean()) {
                    list.add(jElement.getAsBoolean());
                } else if (jPrimitive.isNumber()) {
                    list.add(jElement.getAsNumber());
                }
            } else if (jElement.isJsonObject()) {
                list.add(GsonUtils.getGson().fromJson(jElement, JsonValueMap.class));
            } else if (jElement.isJsonArray()) {
                list.add(parseJsonArray(jElement.getAsJsonArray()));
            }
        }
        return list;
    }
}
