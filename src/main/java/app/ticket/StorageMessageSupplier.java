/*
 * Returns a value per kind. Most kinds give fixed strings, kind 1 gives a TaggedLogger tagged
 * "Storage", and kind 4 gives Unit. Kind 8 and any other unmatched value give the CheckInRecord
 * serializer.
 */
package app.ticket;

import app.logging.TaggedLogger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import model.CheckInRecord;

public final class StorageMessageSupplier implements Function0 {
    public final int kind;

    public StorageMessageSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return "sendCheckInConfirmed(tripId:,accessToken:)";
            case 1:
                // Creates a new logger on every invoke.
                return new TaggedLogger("Storage");
            case 2:
                return "launchIntent()";
            case 3:
                return "Detected mock location.";
            case 4:
                return Unit.INSTANCE;
            case 5:
                return "Unknown error while entitlement agreement.";
            case 6:
                return "resetting set origin and destination zones";
            case 7:
                return "handle relationIdStopZoneOption";
            default:
                // Negative and out-of-range kinds also land here, so an unexpected kind yields a
                // serializer rather than a string.
                return CheckInRecord.Companion.serializer();
        }
    }
}
