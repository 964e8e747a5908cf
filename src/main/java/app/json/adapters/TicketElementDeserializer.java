/*
 * Maps a ticket header element to its model class using the object's "type" string, and lets the
 * context fill in the fields. "inherit" returns a fresh TicketHeaderInheritContent without reading
 * anything else. "animated_image" is read through a separate Gson that resolves Animation2 with
 * TicketCodeDeserializer. Unknown types, a missing or non-primitive "type", and non-object input
 * all give null.
 */
package app.json.adapters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.model.ticket.Animation2;
import de.rendavia.mticket.model.ticket.CountdownSecurityMethod;
import de.rendavia.mticket.model.ticket.CountupSecurityMethod;
import de.rendavia.mticket.model.ticket.SecurityDotsElement;
import de.rendavia.mticket.model.ticket.TextElement;
import de.rendavia.mticket.model.ticket.TicketHeaderAnalogClock;
import de.rendavia.mticket.model.ticket.TicketHeaderAnimatedImage;
import de.rendavia.mticket.model.ticket.TicketHeaderColor;
import de.rendavia.mticket.model.ticket.TicketHeaderGradientColor;
import de.rendavia.mticket.model.ticket.TicketHeaderGyroscopeImage;
import de.rendavia.mticket.model.ticket.TicketHeaderImage;
import de.rendavia.mticket.model.ticket.TicketHeaderInheritContent;

import java.lang.reflect.Type;

/**
 * De-serializes a ticket header element based on its type.
 */
public class TicketElementDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        if (jsonNode instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jsonNode;
            if (jsonObject.has("type") && jsonObject.get("type") instanceof JsonPrimitive) {
                String type_name = jsonObject.get("type").getAsString();
                // Names are compared exactly and case-sensitively, so "Text" matches no branch and
                // the method returns null.
                if (type_name.equals("inherit")) {
                    // Any other fields on an "inherit" object are ignored.
                    return new TicketHeaderInheritContent();
                } else if (type_name.equals("text")) {
                    return context.deserialize(jsonNode, TextElement.class);
                } else if (type_name.equals("color")) {
                    return context.deserialize(jsonNode, TicketHeaderColor.class);
                } else if (type_name.equals("gradient_color")) {
                    return context.deserialize(jsonNode, TicketHeaderGradientColor.class);
                } else if (type_name.equals("analog_clock")) {
                    return context.deserialize(jsonNode, TicketHeaderAnalogClock.class);
                } else if (type_name.equals("image")) {
                    return context.deserialize(jsonNode, TicketHeaderImage.class);
                } else if (type_name.equals("animated_image")) {
                    // A new Gson is built for every animated image. It carries only the Animation2
                    // adapter, so adapters registered on the outer context do not apply to
                    // anything inside TicketHeaderAnimatedImage.
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(Animation2.class, new TicketCodeDeserializer());
                    Gson customContext = builder.create();
                    // fromJson with a JsonElement maps the existing tree directly, with no text
                    // parsing.
                    return customContext.fromJson(jsonNode, TicketHeaderAnimatedImage.class);
                } else if (type_name.equals("countdown_security_method")) {
                    return context.deserialize(jsonNode, CountdownSecurityMethod.class);
                } else if (type_name.equals("countup_security_method")) {
                    return context.deserialize(jsonNode, CountupSecurityMethod.class);
                } else if (type_name.equals("security_dots")) {
                    return context.deserialize(jsonNode, SecurityDotsElement.class);
                } else if (type_name.equals("gyroscope_image")) {
                    // A new element kind needs its own branch in this chain; otherwise it falls
                    // through to null.
                    return context.deserialize(jsonNode, TicketHeaderGyroscopeImage.class);
                }
            }
        }
        return null;
    }
}
