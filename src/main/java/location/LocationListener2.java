package location;

import android.location.Location;

/**
 * Receives each location the platform reports.
 */
public interface LocationListener2 {

    /**
     * Called once for each location the platform reports.
     */
    void onLocation(Location location);
}
