/*
 * Lazy supplier keyed by kind. Kinds 0 and 1, and any kind other than 0 to 2, return fixed status
 * strings. Kind 2 parses an inline GeoJSON polygon and returns the result of Filter.GeoJsonParser.
 */
package app.messages;

import app.geo.Filter;
import kotlin.jvm.functions.Function0;
import ticketing.TicketManager;

public final class StatusMessageSupplier implements Function0 {
    public final int kind;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return "Checking for current vehicleInfo.";
            case 1:
                return "Service started";
            case 2:
                Filter.Companion companion = Filter.Companion;
                // A closed ring of five positions in GeoJSON's longitude-then-latitude order,
                // where the last position repeats the first. It spans longitudes 11.40221 to
                // 11.45204 and latitudes 48.75062 to 48.77474.
                String geoJson =
                                "\n{\n" +
                                        "   \"type\": \"Polygon\",\n" +
                                        "   \"coordinates\": [\n" +
                                        "     [\n" +
                                        "       [ 11.45204, 48.77474 ],\n" +
                                        "       [ 11.40221, 48.77474 ],\n" +
                                        "       [ 11.40221, 48.75062 ],\n" +
                                        "       [ 11.45204, 48.75062 ],\n" +
                                        "       [ 11.45204, 48.77474 ]\n" +
                                        "     ]\n" +
                                        "   ]\n" +
                                        " }\n";
                companion.getClass();
                // The text is parsed again on every invoke(), with nothing cached.
                return Filter.GeoJsonParser.parse(geoJson);
            default:
                int id = TicketManager.DEFAULT_LIMIT;
                return "Purchase went through. We found it in the order list";
        }
    }

    public StatusMessageSupplier(int kind) {
        this.kind = kind;
    }
}
