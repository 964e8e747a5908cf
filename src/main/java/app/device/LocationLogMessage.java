/*
 * Defers building a log line: the "onLocationResult(): " text with the captured Location appended
 * is made only when invoke runs.
 */
package app.device;

import android.location.Location;

final class LocationLogMessage implements kotlin.jvm.functions.Function0<Object> {

    final Location location;

    @Override
    public Object invoke() {
        return "onLocationResult(): " + this.location;
    }

    LocationLogMessage(Location location) {
        super();
        this.location = location;
    }
}
