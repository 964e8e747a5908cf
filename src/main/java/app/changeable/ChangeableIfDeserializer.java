/*
 * Gson deserializer that reads the "type" field of a JSON object. The value "always" becomes a new
 * ChangeableIfAlways, the value "never" becomes a new ChangeableIfNever, and every other input
 * yields null.
 */
package app.changeable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.content.ChangeableIfAlways;
import de.rendavia.mticket.model.content.ChangeableIfNever;

import java.lang.reflect.Type;

public class ChangeableIfDeserializer implements JsonDeserializer {
    @Override // com.google.gson.JsonDeserializer
    public final Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        if (json instanceof JsonObject) {
            JsonObject jsonObject = json.getAsJsonObject();
            // Only a primitive "type" is read, so non-object JSON, a missing field, or an array or
            // object value falls through to null without logging.
            if (jsonObject.has("type") && (jsonObject.get("type") instanceof JsonPrimitive)) {
                String typeName = jsonObject.get("type").getAsString();
                if ("always".equals(typeName)) {
                    return new ChangeableIfAlways();
                }
                if ("never".equals(typeName)) {
                    return new ChangeableIfNever();
                }
                // Any other primitive value is logged before null is returned; for example, the
                // number 1 is read as "1".
                Logger.logError("ChangeableIfDeserializer", "deserialize: unkown type=" + typeName);
            }
        }
        return null;
    }
}
