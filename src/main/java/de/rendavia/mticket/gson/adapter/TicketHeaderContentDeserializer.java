/*
 * Turns a JSON object into one of the TicketHeaderContent subclasses by reading its "type" string
 * and delegating the field mapping for that subclass to Gson. Most kinds go through the
 * surrounding deserialization context, "inherit" is built directly without reading any fields, and
 * "animated_image" is parsed by a separate Gson that can resolve animation parameters.
 * Non-objects, a missing or non-primitive "type" and unrecognised names all give null, so callers
 * get a null content entry instead of a parse error.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.model.ticket.TicketHeaderAnimationParams;
import de.rendavia.mticket.model.ticket.TicketHeaderContent;
import de.rendavia.mticket.model.ticket.TicketHeaderContentAnalogClock;
import de.rendavia.mticket.model.ticket.TicketHeaderContentColor;
import de.rendavia.mticket.model.ticket.TicketHeaderContentCountDown;
import de.rendavia.mticket.model.ticket.TicketHeaderContentCountUp;
import de.rendavia.mticket.model.ticket.TicketHeaderContentGradient;
import de.rendavia.mticket.model.ticket.TicketHeaderContentImage;
import de.rendavia.mticket.model.ticket.TicketHeaderContentImageAnimated;
import de.rendavia.mticket.model.ticket.TicketHeaderContentImageGyroscope;
import de.rendavia.mticket.model.ticket.TicketHeaderContentInheritance;
import de.rendavia.mticket.model.ticket.TicketHeaderContentSecurityDots;
import de.rendavia.mticket.model.ticket.TicketHeaderContentText;

import java.lang.reflect.Type;

public class TicketHeaderContentDeserializer implements JsonDeserializer<TicketHeaderContent>
{
    @Override
    public TicketHeaderContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        if (json.isJsonObject())
        {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has("type"))
            {
                JsonElement typeFieldObject = jsonObject.get("type");
                // A JSON array or object under "type" skips every branch and ends at the final
                // null.
                if (typeFieldObject.isJsonPrimitive())
                {
                    String typeStr = typeFieldObject.getAsString();

                    // Comparison is exact and case-sensitive; "Text", for example, matches
                    // nothing.
                    if (typeStr.equals("inherit"))
                    {
                        // Returns a fresh empty instance; any other keys in the object are
                        // ignored.
                        return new TicketHeaderContentInheritance();
                    }
                    else if (typeStr.equals("text"))
                    {
                        return context.deserialize(json, TicketHeaderContentText.class);
                    }
                    else if (typeStr.equals("color"))
                    {
                        return context.deserialize(json, TicketHeaderContentColor.class);
                    }
                    else if (typeStr.equals("gradient_color"))
                    {
                        return context.deserialize(json, TicketHeaderContentGradient.class);
                    }
                    else if (typeStr.equals("analog_clock"))
                    {
                        return context.deserialize(json, TicketHeaderContentAnalogClock.class);
                    }
                    else if (typeStr.equals("image"))
                    {
                        return context.deserialize(json, TicketHeaderContentImage.class);
                    }
                    else if (typeStr.equals("animated_image"))
                    {
                        // A new builder holds only this one registration, so adapters registered
                        // on the outer Gson do not apply inside the animated image; this
                        // deserializer is what lets its nested TicketHeaderAnimationParams be
                        // built as linear or circular.
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapter(TicketHeaderAnimationParams.class, new TicketHeaderAnimationParamsDeserializer());

                        // A new Gson instance is created for every animated_image entry parsed.
                        return gsonBuilder.create().fromJson(json, TicketHeaderContentImageAnimated.class);
                    }
                    else if (typeStr.equals("countdown_security_method"))
                    {
                        return context.deserialize(json, TicketHeaderContentCountDown.class);
                    }
                    else if (typeStr.equals("countup_security_method"))
                    {
                        return context.deserialize(json, TicketHeaderContentCountUp.class);
                    }
                    else if (typeStr.equals("security_dots"))
                    {
                        return context.deserialize(json, TicketHeaderContentSecurityDots.class);
                    }
                    else if (typeStr.equals("gyroscope_image"))
                    {
                      return context.deserialize(json, TicketHeaderContentImageGyroscope.class);
                    }
                }
            }
        }

        // Type names not handled above, such as a kind added on the server side, land here as
        // null.
        return null;
    }
}
