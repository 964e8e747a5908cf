/*
 * Converts a platform Location into a string-keyed HashMap, or null for a null location. Latitude,
 * longitude, fix time and the mock flag are always present; altitude, accuracy, heading and speed
 * only when the location has them, with float values widened to double.
 */
package location;

import android.location.Location;
import android.os.Build;

import java.util.HashMap;

/**
 * Turns a platform location into the map that is sent over a channel.
 */
public final class LocationMapper {

    private LocationMapper() {
    }

    public static HashMap toMap(Location location) {
        if (location == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("latitude", location.getLatitude());
        map.put("longitude", location.getLongitude());
        map.put("timestamp", location.getTime());
        // isMock exists only from Android 12 (API 31); older versions use isFromMockProvider.
        map.put("is_mocked", Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? location.isMock() : location.isFromMockProvider());
        if (location.hasAltitude()) {
            map.put("altitude", location.getAltitude());
        }
        if (location.hasAccuracy()) {
            map.put("accuracy", (double) location.getAccuracy());
        }
        if (location.hasBearing()) {
            map.put("heading", (double) location.getBearing());
        }
        if (location.hasSpeed()) {
            map.put("speed", (double) location.getSpeed());
        }
        return map;
    }
}
