/*
 * Writes a Gson JsonElement tree into a Parcel as a stream of type tags, and rebuilds it from that
 * stream. Each element starts with an int tag; arrays write their size and then each item, and
 * objects write their size and then key and value pairs, recursing the same way. readFromParcel
 * must consume values in exactly the order writeToParcel produced them, so any change to one side
 * needs the matching change in the other. A null reference is written as TYPE_NULL and comes back
 * as JsonNull.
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

/**
 * Utils methods to serialize a subset of JSON elements into an Android {@link Parcel}.
 * <p>
 * It only supports an explicit subset of possible JSON elements, though this should still be
 * enough for most use cases. If additional elements are necessary, this can be adapted to match
 * those needs.
 * <p>
 * Use {@link #writeToParcel(com.google.gson.JsonElement, android.os.Parcel)} to write elements and
 * {@link #readFromParcel(android.os.Parcel)} to read them again.
 */
public class GsonParcelUtils {
    /**
     * These tag values are the format shared by writer and reader; they must stay identical on
     * both sides.
     */
    private static final int TYPE_NULL = 0;
    private static final int TYPE_NUMBER = 1;
    private static final int TYPE_STRING = 2;
    private static final int TYPE_BOOL = 3;
    private static final int TYPE_ARRAY = 4;
    private static final int TYPE_OBJECT = 5;

    public static JsonElement readFromParcel(Parcel in) {
        int type = in.readInt();

        switch (type) {
            case TYPE_NULL:
                return JsonNull.INSTANCE;
            case TYPE_NUMBER:
                // The Number travels as Serializable so its concrete class survives the round trip
                // instead of being narrowed to one numeric type.
                return new JsonPrimitive((Number) in.readSerializable());
            case TYPE_STRING:
                return new JsonPrimitive(in.readString());
            case TYPE_BOOL:
                return new JsonPrimitive(in.readInt() != 0);
            case TYPE_ARRAY: {
                int size = in.readInt();
                JsonArray a = new JsonArray();
                // Counts down but only runs size times; add appends in read order, so item order
                // is preserved.
                for (int i = size - 1; i >= 0; i--) {
                    a.add(readFromParcel(in));
                }
                return a;
            }
            case TYPE_OBJECT: {
                int size = in.readInt();
                JsonObject o = new JsonObject();
                // Keys come back in write order; a repeated key would overwrite the earlier value
                // in the JsonObject.
                for (int i = size - 1; i >= 0; i--) {
                    String key = in.readString();
                    JsonElement value = readFromParcel(in);
                    o.add(key, value);
                }
                return o;
            }
        }

        // Any tag outside 0..5, including one read from a misaligned stream, ends here.
        throw new BadParcelableException("invalid type: " + type);
    }

    public static void writeToParcel(JsonElement e, Parcel out) {
        // A Java null and JsonNull are written identically, so the distinction is lost on reading.
        if (e == null || e.isJsonNull()) {
            out.writeInt(TYPE_NULL);
        } else if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();

            if (p.isNumber()) {
                out.writeInt(TYPE_NUMBER);
                out.writeSerializable(p.getAsNumber());
            } else if (p.isBoolean()) {
                out.writeInt(TYPE_BOOL);
                // Stored as 1 or 0; the reader treats any nonzero int as true.
                out.writeInt(p.getAsBoolean() ? 1 : 0);
            } else if (p.isString()) {
                out.writeInt(TYPE_STRING);
                out.writeString(p.getAsString());
            } else {
                throw new InvalidParameterException("primitive element has unknown type: " + e);
            }
        } else if (e.isJsonArray()) {
            out.writeInt(TYPE_ARRAY);
            JsonArray a = e.getAsJsonArray();
            out.writeInt(a.size());
            for (JsonElement item : a) {
                writeToParcel(item, out);
            }
        } else if (e.isJsonObject()) {
            out.writeInt(TYPE_OBJECT);
            JsonObject o = e.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> set = o.entrySet();
            // The count must precede the entries because the reader loops by it rather than by an
            // end marker.
            out.writeInt(set.size());
            for (Map.Entry<String, JsonElement> entry : set) {
                out.writeString(entry.getKey());
                writeToParcel(entry.getValue(), out);
            }
        } else {
            throw new InvalidParameterException("element has unknown type: " + e);
        }
    }
}
