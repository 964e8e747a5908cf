/*
 * Normalises a storage endpoint response into a StorageResponse. A "storages" array becomes the
 * storage list, an "errors" array becomes the error list, and an object with neither key is read
 * as a single Storage wrapped in a one-element list. The side that is not filled is null.
 */
package app.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import storage.ErrorResponse;
import storage.Storage;
import storage.StorageResponse;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;

/**
 * A custom deserializer to handle storage lists, errors or single storages in a response.
 */
public class StorageResponseDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        // The root must be an object; getAsJsonObject throws for arrays and primitives.
        JsonObject jsonObject = jsonNode.getAsJsonObject();
        // "storages" is checked first, so an object with both keys yields only the storages and
        // drops its errors.
        if (jsonObject.has("storages")) {
            Storage[] storages = context.deserialize(jsonObject.getAsJsonArray("storages"), Storage[].class);
            return new StorageResponse(Arrays.asList(storages), null);
        } else if (jsonObject.has("errors")) {
            ErrorResponse[] errors = context.deserialize(jsonObject.getAsJsonArray("errors"), ErrorResponse[].class);
            return new StorageResponse(null, Arrays.asList(errors));
        } else {
            Storage storage = context.deserialize(jsonObject, Storage.class);
            return new StorageResponse(Collections.singletonList(storage), null);
        }
    }
}
