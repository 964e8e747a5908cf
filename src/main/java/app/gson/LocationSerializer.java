/*
 * Turns an Android Location into a flat JSON object with its runtime class name, latitude,
 * longitude and accuracy.
 */
package app.gson;

import java.lang.reflect.Type;

import android.location.Location;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public class LocationSerializer implements JsonSerializer<Location> {

    @Override
    public final JsonElement serialize(Location object, Type typeOfSrc, JsonSerializationContext apiResponse) {
        Location src = object;
        // Only these four properties are written, so other Location fields such as altitude, speed
        // and time are left out.
        JsonObject objectNode = new JsonObject();

        objectNode.addProperty("class", src.getClass().getName());
        objectNode.addProperty("lat", src.getLatitude());
        objectNode.addProperty("lon", src.getLongitude());
        objectNode.addProperty("accuracy", src.getAccuracy());
        return objectNode;
    }
}
