// Stand-in for the geolocator Flutter plugin's location service, which no package registry
// serves. Callers only read its static k.
package com.baseflow.geolocator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GeolocatorLocationService extends Service {
    public static int k;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
