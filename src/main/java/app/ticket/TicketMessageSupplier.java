/*
 * Supplies a value per kind. Most kinds give fixed strings, kind 2 a new empty list, and kind 3 a
 * message built from an Xb.i_2. Kind 6 and any other unmatched value give the TripRecord
 * serializer.
 */
package app.ticket;

import java.util.ArrayList;
import kotlin.jvm.functions.Function0;
import model.TripRecord;

public final class TicketMessageSupplier implements Function0 {
    public final int kind;

    public TicketMessageSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return "Cancel Check-In failed.";
            case 1:
                return "LocationServices disabled!";
            case 2:
                // A new mutable list on every call, so separate callers never share one.
                return new ArrayList<>();
            case 3:
                // Appends the string form of a freshly built Xb.i_2(0, 4, 1).
                return "Reading slice " + new Xb.i_2(0, 4, 1);
            case 4:
                return "resetting destination zone";
            case 5:
                return "ticket without relationid option -> just take the first child";
            default:
                return TripRecord.Companion.serializer();
        }
    }
}
