/*
 * Gives the JSON object, together with a new, empty JsonValueMap, to
 * EosJsonDeserialization.intoMap and returns the map it yields. Arrays and primitives stop parsing
 * with a JsonParseException, so a malformed field fails the whole surrounding deserialization.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.gson.EosJsonDeserialization;
import de.rendavia.mticket.model.JsonValueMap;

import java.lang.reflect.Type;

/**
 * Reads a JSON object into a {@link JsonValueMap}; JSON null gives null, any other element is
 * rejected.
 */
public class JsonValueMapTypeAdapter implements JsonDeserializer<JsonValueMap> {

    @Override
    public JsonValueMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json instanceof JsonNull) {
            return null;
        }
        if (json.isJsonObject()) {
            return EosJsonDeserialization.intoMap(json.getAsJsonObject(), new JsonValueMap());
        }
        // The message embeds the whole offending element, e.g. "Expected object, found [1,2]" for
        // an array.
        throw new JsonParseException("Expected object, found " + json);
    }
}
