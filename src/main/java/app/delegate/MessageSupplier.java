/*
 * Zero-argument supplier whose integer kind picks the value it returns: a parsed polygon Filter
 * for kind 0, or one of several fixed message strings.
 */
package app.delegate;

import ticketing.BackendService;

import geometry.Filter;

import kotlin.jvm.functions.Function0;

public final class MessageSupplier implements Function0 {
    public final int kind;

    public MessageSupplier(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The ring has five points and the last repeats the first, because GeoJSON
                // requires a polygon ring to be closed.
                return Filter.Companion.parse("\n{\n  \"type\": \"Polygon\",\n  \"coordinates\": [\n    [\n      [ 11.83085, 48.29171 ],\n      [ 11.27732, 48.29171 ],\n      [ 11.27732, 48.00462 ],\n      [ 11.83085, 48.00462 ],\n      [ 11.83085, 48.29171 ]\n    ]\n  ]\n}\n");
            case 1:
                // Reading the field makes sure BackendService is initialized.
                int limit = BackendService.DEFAULT_LIMIT;
                return "TimeOut or Connection error during purchase. Try to check if the purchase went through in the ticketshop";
            case 2:
                return "childproduct found";
            // Kinds 3 and above, and any negative kind, fall back to this text.
            default:
                return "Not available";
        }
    }
}
