/*
 * Writes an ActionTarget as JSON whose keys differ from its getters: code goes under name, label
 * under region, url under identifier, and kind under type.
 */
package app.gson;

import java.lang.reflect.Type;

import app.manifest.dialog.ActionTarget;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public class NotificationSerializer implements JsonSerializer<ActionTarget> {

    @Override
    public final JsonElement serialize(ActionTarget object, Type typeOfSrc, JsonSerializationContext apiResponse) {
        ActionTarget src = object;
        JsonObject objectNode = new JsonObject();

        objectNode.addProperty("class", src.getClass().getName());
        objectNode.addProperty("name", src.getCode());
        objectNode.addProperty("region", src.getLabel());
        objectNode.addProperty("identifier", src.getUrl());
        objectNode.addProperty("type", src.getKind());
        // The location goes back through the context, so the registered LocationSerializer formats
        // it.
        objectNode.add("geoLocation", apiResponse.serialize(src.getLocation()));
        return objectNode;
    }
}
