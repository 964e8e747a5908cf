/*
 * Maps kind to a constant text or, for kind 2, to a Filter parsed from an inline GeoJSON polygon.
 */
package app.ticket;

import id.Filter;
import kotlin.jvm.functions.Function0;

public final class WindowMessage implements Function0 {
    public final int kind;

    public WindowMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return "getOrderWindows()";
            case 1:
                return "Current vehicleInfo was not found. Sending VEHICLE_LOST.";
            case 2:
                // The ring lists five points bounding a rectangle, closing on its first point, and
                // it is parsed again on each invocation.
                return Filter.Companion.fromGeoJson("\n{\n  \"coordinates\": [\n    [\n      [ 11.41945, 48.48696 ],\n      [ 11.41945, 48.42029 ],\n      [ 11.52587, 48.42029 ],\n      [ 11.52587, 48.48696 ],\n      [ 11.41945, 48.48696 ]\n    ]\n  ],\n  \"type\": \"Polygon\"\n}\n");
            default:
                return "Requesting Ticketdetails...";
        }
    }
}
