/*
 * Chooses between two ticket header formats. An object whose "type" is "eos2.0" becomes
 * TicketHeaderData. An object with no "type", or with a non-primitive one, becomes
 * TicketHeaderConfig. Every other input is logged as a configuration error and gives null.
 */
package app.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.ticket.TicketHeaderConfig;
import de.rendavia.mticket.model.ticket.TicketHeaderData;

import java.lang.reflect.Type;

/**
 * De-serializes a ticket header, can be of type
 * - type "eos2.0"
 * - config
 */
public class TicketHeaderDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        if (jsonNode instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jsonNode;
            // The absence of "type" marks the config format.
            if (!jsonObject.has("type")) {
                return context.deserialize(jsonNode, TicketHeaderConfig.class);
            }
            if (jsonObject.get("type") instanceof JsonPrimitive) {
                String type_name = jsonObject.get("type").getAsString();
                // A primitive type other than "eos2.0", such as "v1", skips this branch and
                // reaches the error log below.
                if (type_name.equals("eos2.0")) {
                    return context.deserialize(jsonNode, TicketHeaderData.class);
                }
            } else {
                return context.deserialize(jsonNode, TicketHeaderConfig.class);
            }
        }
        Logger.logError("TicketHeaderDeserialize", "Configuration Error. Unknown Header format received.");
        return null;
    }
}
