/*
 * Turns a JSON date value into a java.util.Date. The constructor builds one SimpleDateFormat with
 * the pattern "yyyy-MM-dd HH:mm:ss" and tries to set its time zone from the active backend.
 * deserialize uses that format for strings and reads numbers as epoch milliseconds.
 */
package app.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.Logger;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateDeserializer implements JsonDeserializer {

    /**
     * One instance is reused by every call. SimpleDateFormat is not thread-safe, so calls on one
     * deserializer must not overlap.
     */
    private SimpleDateFormat dateFormat;

    public DateDeserializer() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            // If no backend is active, the error is only logged and the format keeps the JVM
            // default time zone. Strings are then read in that zone.
            this.dateFormat.setTimeZone(BackendRegistry.requireActiveBackend().getTimeZone());
        } catch (IllegalStateException e) {
            Logger.logError("DateDeserializer", e.getMessage());
        }
    }

    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        Date ret = null;

        try {
            if (jsonNode instanceof JsonPrimitive) {
                JsonPrimitive dateNode = jsonNode.getAsJsonPrimitive();
                // strings are parsed with the date format, numbers are taken as epoch milliseconds
                if (dateNode.isString()) {
                    ret = dateFormat.parse(dateNode.getAsString());
                } else if (dateNode.isNumber()) {
                    // For example, a number such as 1500 becomes 1.5 seconds after the epoch.
                    ret = new Date(dateNode.getAsLong());
                }
            }
        } catch (ParseException e) {
            Logger.logError("DateDeserializer", "deserialize " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }

        // Null is returned for strings that do not match the pattern (these are logged) and,
        // without logging, for booleans, JsonNull and non-primitives.
        return ret;
    }
}
