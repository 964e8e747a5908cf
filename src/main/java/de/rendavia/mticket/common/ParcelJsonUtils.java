/*
 * Writes a Gson JSON tree into an Android Parcel and reads it back as a depth-first stream of
 * tagged nodes. Each node starts with an int type tag. A primitive is followed by its value, and
 * an array or object by a child count and then each child in order; an object gives each key
 * before its value. readJsonNode must consume exactly what writeJsonNode produced, in the same
 * order, so both methods and the tags must change together.
 */
package de.rendavia.mticket.common;

import android.os.BadParcelableException;
import android.os.Parcel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.InvalidParameterException;
import java.util.Map;
import java.util.Set;

public final class ParcelJsonUtils {
    /**
     * These are the tags written into the stream; writer and reader must agree on every value.
     */
    private static final int ELEMENT_NULL = 0;
    private static final int ELEMENT_NUMBER = 1;
    private static final int ELEMENT_STRING = 2;
    private static final int ELEMENT_BOOLEAN = 3;
    private static final int ELEMENT_ARRAY = 4;
    private static final int ELEMENT_OBJECT = 5;

    public static void writeJsonNode(JsonElement element, final Parcel out) {
        if (element == null || element instanceof JsonNull) {
            out.writeInt(ELEMENT_NULL);
        } else if (element instanceof JsonPrimitive) {
            final JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                out.writeInt(ELEMENT_NUMBER);
                // The Number goes through Java serialization rather than a fixed-width write, so
                // no single type such as int or double is forced on it.
                out.writeSerializable(primitive.getAsNumber());
            } else if (primitive.isBoolean()) {
                out.writeInt(ELEMENT_BOOLEAN);
                // Stored as 1 or 0; the reader takes any nonzero int as true.
                out.writeInt(primitive.getAsBoolean() ? 1 : 0);
            } else if (primitive.isString()) {
                out.writeInt(ELEMENT_STRING);
                out.writeString(primitive.getAsString());
            } else
                throw new InvalidParameterException("primitive element has unknown type: " + element);
        } else if (element instanceof JsonArray) {
            out.writeInt(ELEMENT_ARRAY);

            JsonArray array = element.getAsJsonArray();
            // The count comes first so the reader knows how many children to read. Null entries
            // are written as their own tagged nodes, so positions are kept.
            out.writeInt(array.size());
            for (JsonElement elem : array)
                writeJsonNode(elem, out);
        } else if (element instanceof JsonObject) {
            out.writeInt(ELEMENT_OBJECT);

            final Set<Map.Entry<String, JsonElement>> entries = element.getAsJsonObject().entrySet();
            out.writeInt(entries.size());
            for (Map.Entry<String, JsonElement> entry : entries)
            {
                out.writeString(entry.getKey());

                writeJsonNode(entry.getValue(), out);
            }
        }
        else {
            throw new InvalidParameterException("element has unknown type: " + element);
        }
    }

    public static JsonElement readJsonNode(final Parcel in) {
        final int type = in.readInt();

        switch (type) {
            case ELEMENT_NULL:
                return JsonNull.INSTANCE;
            case ELEMENT_NUMBER:
                return new JsonPrimitive((Number) in.readSerializable());
            case ELEMENT_BOOLEAN:
                return new JsonPrimitive(in.readInt() != 0);
            case ELEMENT_STRING:
                return new JsonPrimitive(in.readString());
            case ELEMENT_ARRAY: {
                final int size = in.readInt();
                final JsonArray array = new JsonArray();
                // Counts down but runs exactly size times. add appends, so children keep their
                // written order. A negative size reads no children.
                for (int i = size - 1; i >= 0; i--)
                    array.add(readJsonNode(in));

                return array;
            }
            case ELEMENT_OBJECT: {
                final int size = in.readInt();
                final JsonObject object = new JsonObject();
                for (int i = size - 1; i >= 0; i--)
                {
                    final String key = in.readString();
                    // JsonObject.add replaces an existing key, so a repeated key keeps its last
                    // value.
                    object.add(key, readJsonNode(in));
                }

                return object;
            }
        }

        // Any tag outside 0 to 5 means the read position or contents do not match what
        // writeJsonNode wrote.
        throw new BadParcelableException("invalid type: " + type);
    }
}
