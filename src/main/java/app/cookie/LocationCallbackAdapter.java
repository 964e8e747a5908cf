/*
 * Forwards each location fix to an event sink: LocationMapper turns the location into a map, which
 * is sent as a success event; the listener must be an EventSink or the cast throws.
 */
package app.cookie;

import android.location.Location;

import channel.EventChannel;

import location.LocationListener2;
import location.LocationMapper;

import java.util.HashMap;

public final class LocationCallbackAdapter implements LocationListener2 {
    public final Object listener;

    public LocationCallbackAdapter(Object obj) {
        this.listener = obj;
    }

    @Override // location.LocationListener2
    public void onLocation(Location location) {
        HashMap map = LocationMapper.toMap(location);
        ((EventChannel.EventSink) this.listener).success(map);
    }
}
