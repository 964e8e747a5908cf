/*
 * Returns a value chosen by kind on invocation: constant texts, a TimeRange, or a Filter parsed
 * from an inline GeoJSON polygon.
 */
package app.ticket;

import app.timing.TimeRange;
import id.Filter;
import kotlin.jvm.functions.Function0;

public final class TrackingStopMessage implements Function0 {
    public final int kind;

    public TrackingStopMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return "stopTracking()";
            case 1:
                return TimeRange.of(0L, -1, 0L);
            case 2:
                // The polygon is one closed ring of five longitude-latitude points forming an
                // axis-aligned rectangle, with its last point repeating the first. It is parsed
                // again on each call.
                return Filter.Companion.fromGeoJson("\n{\n  \"type\": \"Polygon\",\n  \"coordinates\": [\n    [\n      [ 13.81601, 52.71748 ],\n      [ 12.60651, 52.71748 ],\n      [ 12.60651, 52.27006 ],\n      [ 13.81601, 52.27006 ],\n      [ 13.81601, 52.71748 ]\n    ]\n  ]\n}\n");
            case 3:
                return "No order found with an active ticket mathcing the id.";
            default:
                return "couldn't find a childproduct";
        }
    }
}
