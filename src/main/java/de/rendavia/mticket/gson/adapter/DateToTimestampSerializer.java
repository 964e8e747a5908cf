/*
 * Writes a Date as a JSON number holding its epoch milliseconds.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateToTimestampSerializer implements JsonSerializer<Date> {
    private static final String TAG = "DateToTimestampSerializer";


    @Override
    public JsonElement serialize(final Date src, final Type typeOfSrc, final JsonSerializationContext context) {

        // A null date is written as -1. Otherwise the raw milliseconds are used, so one second
        // past the epoch becomes 1000.
        long timestamp = -1;
        if (src != null)
        {
            timestamp = src.getTime();
        }

        return new JsonPrimitive(timestamp);
    }
}
