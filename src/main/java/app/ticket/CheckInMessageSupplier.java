/*
 * Produces a value per kind. Most kinds yield fixed log strings, but kind 1 yields a UiTypography
 * and kind 4 yields Unit, so callers must cast the result according to the kind they passed.
 */
package app.ticket;

import app.theme.UiTypography;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ticketing.BackendService;

public final class CheckInMessageSupplier implements Function0 {
    public final int kind;

    public CheckInMessageSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        // The default covers kind 6 and above as well as negative values.
        switch (kind) {
            case 0:
                return "sendCheckInRequest(payload:,accessToken:)";
            case 1:
                // Builds a fresh UiTypography on every call.
                return new UiTypography(0);
            case 2:
                return "buildServiceStartedNotification()";
            case 3: {
                // only forces the class to be initialized
                int marker = BackendService.marker;
                return "Ticketdetails error!";
            }
            case 4:
                return Unit.INSTANCE;
            case 5:
                return "DestinationZoneOption found. set destinationenabled";
            default:
                return "Selected stop does not match the fixed pricelevel value";
        }
    }
}
