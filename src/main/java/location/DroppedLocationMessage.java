/*
 * Wraps a dropped location update's distance and time as a Kotlin no-argument function that builds
 * its message text only when invoked.
 */
package location;

import kotlin.jvm.functions.Function0;

public final class DroppedLocationMessage implements Function0 {
    public final double distance;
    public final double time;

    public DroppedLocationMessage(double distance, double time) {
        this.distance = distance;
        this.time = time;
    }

    @Override
    public final Object invoke() {
        // Doubles use Java's default string form, so 12.5 and 3.0 give "Distance 12.5 m, 3.0 sec."
        return "Dropping location update. Distance " + distance + " m, " + time + " sec.";
    }
}
