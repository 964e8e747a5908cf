/*
 * Lifecycle observer that logs each emitted value's string form under the location screen's tag.
 */
package app.location.search;

import androidx.lifecycle.Observer;

import de.rendavia.mticket.common.Logger;

public final class LocationErrorObserver implements Observer {
    public LocationErrorObserver() {
    }

    @Override
    public final void onChanged(Object obj) {
        // Emitted values must be Throwables, or the cast fails.
        Throwable th = (Throwable) obj;
        String tag = LocationFragment.TAG;
        Logger.logError("LocationFragment", th.toString());
    }
}
