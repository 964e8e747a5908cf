/*
 * Composes, on invocation, a not-found message naming the stop's global id in quotes and the
 * coordinate.
 */
package app.ticket;

import net.belteria.common.geo.Coordinate;
import kotlin.jvm.functions.Function0;

public final class StopNotFoundAtCoordinate implements Function0 {
    public final Stop stop;
    public final Coordinate coordinate;

    public StopNotFoundAtCoordinate(Stop stop, Coordinate coordinate) {
        this.stop = stop;
        this.coordinate = coordinate;
    }

    @Override
    public final Object invoke() {
        String globalId = this.stop.getGlobalId();
        Coordinate coordinate = this.coordinate;
        // The coordinate is rendered by its toString through concatenation, and a null coordinate
        // prints as null.
        return "Could not find stop '" + globalId + "' near specified coordinate " + coordinate;
    }
}
