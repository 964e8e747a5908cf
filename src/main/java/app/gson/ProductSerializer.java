/*
 * Writes ManifestContent as a JSON object whose keys don't match its getters. For example, version
 * becomes quantity and body becomes productIdentifier. Three nested action values are serialized
 * through the context.
 */
package app.gson;

import java.lang.reflect.Type;

import app.manifest.dialog.ManifestContent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.util.Date;
import java.util.List;

public class ProductSerializer implements JsonSerializer<ManifestContent> {

    @Override
    public final JsonElement serialize(ManifestContent object, Type typeOfSrc, JsonSerializationContext apiResponse) {
        ManifestContent src = object;
        JsonObject objectNode = new JsonObject();

        // This records the runtime subclass name, which can differ from ManifestContent.
        objectNode.addProperty("class", src.getClass().getName());
        objectNode.addProperty("quantity", src.getVersion());
        objectNode.addProperty("productOwnerIdentifier", src.getFooter());
        objectNode.addProperty("productIdentifier", src.getBody());
        Date beginDate = src.getTimestamp();
        // A missing timestamp is written as -1 instead of being left out. Otherwise the value is
        // the epoch milliseconds from Date.getTime().
        objectNode.addProperty("validityBegin", beginDate == null ? -1L : beginDate.getTime());
        objectNode.addProperty("price", src.getPriority());
        objectNode.addProperty("currency", src.getLocale());
        objectNode.addProperty("tariffLevelIdentifier", src.getImageUrl());
        objectNode.addProperty("comfortLevelIdentifier", src.getSubtitle());
        objectNode.addProperty("customerTypeIdentifier", src.getButtonLabel());

        JsonArray arrayNode = new JsonArray();
        List<String> vias = src.getTags();
        if (vias != null) {
            for (String via : vias) {
                arrayNode.add(new JsonPrimitive(via));
            }
        }

        // Each action goes through the context, so ActionTarget values use NotificationSerializer
        // when it is registered. The getActions result goes under viaLocation.
        objectNode.add("startLocation", apiResponse.serialize(src.getExtraAction()));
        objectNode.add("viaLocation", apiResponse.serialize(src.getActions()));
        objectNode.add("destLocation", apiResponse.serialize(src.getDismissAction()));
        return objectNode;
    }
}
