/*
 * Writes each Integer as a JSON number primitive, so a value of 42 is written as 42.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serializes integers as plain JSON number primitives.
 */
public class IntegerTypeAdapter implements JsonSerializer<Integer>
{

    @Override
    public JsonElement serialize(final Integer src, final Type typeOfSrc,
            final JsonSerializationContext context)
    {
        // Only the value is used here; the declared type and the context are ignored.
        return new JsonPrimitive(src);
    }
}
