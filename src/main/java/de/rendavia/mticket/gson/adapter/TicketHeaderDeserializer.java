/*
 * Chooses between the two Header model classes for a JSON object. An object with no usable "type"
 * field is read as TicketHeader, a "type" of "eos2.0" as TicketHeader2, and every other case is
 * logged as a configuration error and returned as null.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.ticket.Header;
import de.rendavia.mticket.model.ticket.TicketHeader;
import de.rendavia.mticket.model.ticket.TicketHeader2;

import java.lang.reflect.Type;

public class TicketHeaderDeserializer implements JsonDeserializer<Header> {
    private static final String TAG = "TicketHeaderDeserialize";

    @Override
    public Header deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            // A "type" that is present but not a primitive also takes the else branch and becomes
            // TicketHeader.
            if (jsonObject.has("type") && jsonObject.get("type").isJsonPrimitive()) {
                // Any other primitive type value, for example "eos1.0", skips the else branch and
                // reaches the error log.
                if (jsonObject.get("type").getAsString().equals("eos2.0")) {
                    return context.deserialize(json, TicketHeader2.class);
                }
            } else {
                return context.deserialize(json, TicketHeader.class);
            }
        }

        LogCat.e(TAG, "Configuration Error. Unknown Header format received.");
        return null;
    }
}
