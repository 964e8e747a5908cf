/*
 * Reads an optional JSON block into a StringObjectMap. JSON null maps to null, and an object is
 * copied into a new map by JsonMapConverter.populateMap. Any other element, such as an array or a
 * string, is rejected with a JsonParseException.
 */
package app.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import app.json3.JsonMapConverter;
import payment.model.StringObjectMap;

import java.lang.reflect.Type;

public class OptionalBlockDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        StringObjectMap ret = null;

        if (jsonNode instanceof JsonNull) {
            // An explicit JSON null is accepted and means the block is absent.
            ret = null;
        } else if (jsonNode instanceof JsonObject) {
            JsonObject objNode = jsonNode.getAsJsonObject();
            ret = new StringObjectMap();
            JsonMapConverter.populateMap(objNode, ret);
        } else {
            throw new JsonParseException("Expected object, found " + jsonNode);
        }

        return ret;
    }
}
