/*
 * Adapts one target to two callbacks: location fixes go to it as a map through a success event,
 * and boolean check results become a short toast on its activity.
 */
package app.appinfo;

import android.location.Location;
import android.widget.Toast;

import location.LocationListener2;
import location.LocationMapper;

import channel.EventChannel;

import app.manifest.dialog.BooleanResultCallback;

import com.baseflow.geolocator.GeolocatorLocationService;

import java.util.HashMap;

public final class GeolocatorCallback implements BooleanResultCallback, LocationListener2 {
    /**
     * Its runtime type must suit the callback that fires, an EventSink for onLocation or a
     * FragmentManagerHolder for onResult, or the cast throws ClassCastException.
     */
    public final Object target;

    public GeolocatorCallback(Object obj) {
        this.target = obj;
    }

    @Override // location.LocationListener2
    public void onLocation(Location location) {
        int i = GeolocatorLocationService.k;
        HashMap map = LocationMapper.toMap(location);
        ((EventChannel.EventSink) this.target).success(map);
    }

    @Override // app.manifest.dialog.BooleanResultCallback
    public void onResult(boolean z) {
        Toast.makeText(((FragmentManagerHolder) this.target).getActivity(), "The simple product was ".concat(z ? "found" : "NOT found"), 0).show();
    }
}
