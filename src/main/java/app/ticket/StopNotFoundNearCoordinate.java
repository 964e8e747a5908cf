/*
 * Lazily builds a text reporting that the stop's global id was not found near the coordinate, with
 * the id left unquoted.
 */
package app.ticket;

import net.belteria.common.geo.Coordinate;
import kotlin.jvm.functions.Function0;

public final class StopNotFoundNearCoordinate implements Function0 {
    public final Stop stop;
    public final Coordinate coordinate;

    public StopNotFoundNearCoordinate(Stop stop, Coordinate coordinate) {
        this.stop = stop;
        this.coordinate = coordinate;
    }

    @Override
    public final Object invoke() {
        // A null stop throws NullPointerException here, before any text is built.
        String globalId = this.stop.getGlobalId();
        Coordinate coordinate = this.coordinate;
        return "Could not find stop " + globalId + " near specified coordinate " + coordinate;
    }
}
