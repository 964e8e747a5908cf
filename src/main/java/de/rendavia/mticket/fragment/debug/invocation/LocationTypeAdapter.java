package de.rendavia.mticket.fragment.debug.invocation;

import android.location.Location;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serializes an android Location as a flat JSON object of its provider, position and time, for
 * the invocation log.
 */
public class LocationTypeAdapter implements JsonSerializer<Location> {

    @Override
    public JsonElement serialize(Location src, Type typeOfSrc, JsonSerializationContext context) {
        // Only these five fields are written; altitude, speed, bearing and extras are left out.
        // time is milliseconds since the epoch, as Location reports it.
        final JsonObject jobj = new JsonObject();
        jobj.addProperty("provider", src.getProvider());
        jobj.addProperty("latitude", src.getLatitude());
        jobj.addProperty("longitude", src.getLongitude());
        jobj.addProperty("accuracy", src.getAccuracy());
        jobj.addProperty("time", src.getTime());
        return jobj;
    }
}
