/*
 * Turns a Gson JSON element into a ChangeableIf by reading its string "type" field. "always"
 * yields ChangeableIfAlways and "never" yields ChangeableIfNever. Input that is not an object, has
 * no primitive "type", or carries any other value yields null instead of an exception.
 */
package de.rendavia.mticket.model.content;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.common.LogCat;

import java.lang.reflect.Type;

public class ChangeableIfDeserializer implements JsonDeserializer<ChangeableIf> {

    private static final String TAG      = "ChangeableIfDeserializer";

    @Override
    public ChangeableIf deserialize(final JsonElement json,
                                    final Type typeOfT,
                                    final JsonDeserializationContext context)
                                                          throws JsonParseException {
        // Arrays, primitives and JSON null end here with a null result.
        if (json.isJsonObject() == false){
            return null;
        }

        final JsonObject jsonObject = json.getAsJsonObject();
        // A missing "type", or one that is an object or an array, also gives null.
        if (jsonObject.has("type") == false
                || jsonObject.get("type").isJsonPrimitive() == false){
            return null;
        }

        // getAsString also accepts numbers and booleans, so a type of 1 becomes "1" and falls
        // through to the log below.
        final String type = jsonObject.get("type").getAsString();
        if ("always".equals(type)){
            return new ChangeableIfAlways();
        } else if ("never".equals(type)) {
            return new ChangeableIfNever();
        }

        // An unrecognised type is only logged. The caller still receives null.
        LogCat.e(TAG, "deserialize: unkown type=" + type);

        return null;
    }
}
