/*
 * Picks the Animation2 subclass from the object's "type" string. "linear" maps to LinearAnimation
 * and "circular" to CircularAnimation, and the context fills each one. TicketElementDeserializer
 * registers this class for Animation2 when it reads animated images.
 */
package app.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.model.ticket.Animation2;
import de.rendavia.mticket.model.ticket.CircularAnimation;
import de.rendavia.mticket.model.ticket.LinearAnimation;

import java.lang.reflect.Type;

/**
 * De-serializes a {@link Animation2}, which could be one of:
 * - {@link LinearAnimation}
 * - {@link CircularAnimation}
 */
public class TicketCodeDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        if (jsonNode instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jsonNode;
            if (jsonObject.has("type") && jsonObject.get("type") instanceof JsonPrimitive) {
                String type_name = jsonObject.get("type").getAsString();
                if (type_name.equals("linear")) {
                    return context.deserialize(jsonNode, LinearAnimation.class);
                } else if (type_name.equals("circular")) {
                    return context.deserialize(jsonNode, CircularAnimation.class);
                }
            }
        }
        // Returned for any other type string, for a missing or non-primitive "type", and for
        // non-objects.
        return null;
    }
}
