/*
 * Reads a storage reply into a StorageResponse that carries either storages or errors, with the
 * other side set to null.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.model.storage.Storage;
import de.rendavia.mticket.model.storage.StorageError;
import de.rendavia.mticket.model.storage.StorageResponse;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;

public class StorageResponseDeserializer implements JsonDeserializer<StorageResponse>{
    private static final String STORAGE_KEY = "storages";
    private static final String ERROR_KEY = "errors";

    @Override
    public StorageResponse deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context)
            throws JsonParseException
    {
        // Input that is not an object throws IllegalStateException here instead of returning null.
        JsonObject jsonObject = json.getAsJsonObject();
        // "storages" is checked first, so an object carrying both keys keeps its storages and its
        // errors are ignored.
        if (jsonObject.has(STORAGE_KEY)) {
            final Storage[] storages = context.deserialize(jsonObject.getAsJsonArray(STORAGE_KEY), Storage[].class);
            return new StorageResponse(Arrays.asList(storages), null);
        }
        else if (jsonObject.has(ERROR_KEY)) {
            final StorageError[] errors = context.deserialize(jsonObject.getAsJsonArray(ERROR_KEY), StorageError[].class);
            return new StorageResponse(null, Arrays.asList(errors));
        }
        else {
            // With neither key present, the whole object is read as one Storage, so a bare storage
            // object becomes a one-element list.
            final Storage storage = context.deserialize(jsonObject, Storage.class);
            return new StorageResponse(Collections.singletonList(storage), null);
        }
    }
}
