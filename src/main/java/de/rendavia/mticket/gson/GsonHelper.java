/*
 * Typed lookups on a Gson JsonObject, plus a copy of its top level. Each getter returns a value
 * only when the field exists and holds the expected JSON kind. A missing field, a JSON null or a
 * value of another kind all come back as null rather than as an exception.
 */
package de.rendavia.mticket.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonHelper
{


    public static String getString(final JsonObject jObj,
                                   final String field)
    {
        if (jObj.has(field) && jObj.get(field).isJsonPrimitive()) {
            final JsonPrimitive jPrim = jObj.getAsJsonPrimitive(field);
            if (jPrim.isString()) {
                return jPrim.getAsString();
            }
        }
        return null;
    }

    public static Integer getInt(final JsonObject jObj,
                                 final String field)
    {
        if (jObj.has(field) && jObj.get(field).isJsonPrimitive()) {
            final JsonPrimitive jPrim = jObj.getAsJsonPrimitive(field);
            // Only JSON numbers qualify, so the string "5" gives null here while getString returns
            // "5". getAsInt takes the number's int value, so 3.7 comes back as 3.
            if (jPrim.isNumber()) {
                return jPrim.getAsInt();
            }
        }
        return null;
    }

    public static Boolean getBoolean(final JsonObject jObj,
                                     final String field)
    {
        if (jObj.has(field) && jObj.get(field).isJsonPrimitive()) {
            final JsonPrimitive jPrim = jObj.getAsJsonPrimitive(field);
            if (jPrim.isBoolean()) {
                return jPrim.getAsBoolean();
            }
        }
        return null;
    }

    public static List<String> getStringArray(final JsonObject jObj,
                                              final String field)
    {
        // The list is created only on the first string element, so an absent field, an empty array
        // or an array without strings all give null rather than an empty list. ["a", 1, "b"] gives
        // ["a", "b"].
        List<String> result = null;
        if (jObj.has(field) && jObj.get(field).isJsonArray()) {
            final JsonArray jArr = jObj.get(field).getAsJsonArray();
            for (int i = 0; i < jArr.size(); i++) {
                if (jArr.get(i).isJsonPrimitive()) {
                    final JsonPrimitive jPrim = jArr.get(i).getAsJsonPrimitive();
                    if (jPrim.isString()) {
                        if (result == null) {
                            result = new ArrayList<>();
                        }
                        result.add(jPrim.getAsString());
                    }
                }
            }
        }
        return result;
    }

    /**
     * recreates an object that is not linked to the given one
     * <p>Does not support nested json objects!</p>
     *
     * @param jsonObj json object to recreate
     * @return unlinked object
     */
    public static JsonObject clone(final JsonObject jsonObj) {
        final JsonObject newObject = new JsonObject();
        for (final Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
            // Values are added as the same JsonElement instances. Adding or removing keys on the
            // copy leaves the original alone, but changes inside a nested object or array show in
            // both.
            newObject.add(entry.getKey(), entry.getValue());
        }
        return newObject;
    }

}
