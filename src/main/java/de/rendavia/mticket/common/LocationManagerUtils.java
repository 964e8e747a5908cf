package de.rendavia.mticket.common;

import android.location.LocationManager;

import java.util.List;

/**
 * Different helper methods for {@link android.location.LocationManager} class to keep single responsible principle clean.
 *
 */
public class LocationManagerUtils {

    /**
     * Checks, if there is any location providers that is enabled.
     *
     * @param locationManager The {@link android.location.LocationManager} that is used to check against the given providers.
     * @param providers The providers the request is limited to.
     *
     * @return True if the given providers consists of at least one location provider that is enabled. False, if all providers are disabled.
     * If the given list is null or empty, false is returned.
     */
    public static boolean hasEnabledProvider(LocationManager locationManager, List<String> providers) {
        // Returns on the first enabled provider; names are passed through without checking.
        if (providers != null) {
            for(String provider: providers){
                if (locationManager.isProviderEnabled(provider)) {
                    return true;
                }
            }
        }

        return false;
    }

}
