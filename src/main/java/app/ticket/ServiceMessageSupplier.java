/*
 * Supplies a value per kind 0 to 7. Most kinds give fixed log strings, kind 2 gives a new
 * TaggedLogger tagged "Ktor", and kind 6 reads TicketSync.instance before returning its message.
 */
package app.ticket;

import app.logging.TaggedLogger;
import kotlin.jvm.functions.Function0;
import ticketing.storage.TicketSync;

public final class ServiceMessageSupplier implements Function0 {
    public final int kind;

    public ServiceMessageSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        // Kind 7 and any out-of-range value share the default message.
        switch (kind) {
            case 0:
                return "getAccessToken()";
            case 1:
                return "No config set!";
            case 2:
                // Creates a fresh logger on every call.
                return new TaggedLogger("Ktor");
            case 3:
                return "onCheckInFailed(error)";
            case 4:
                return "startScan()";
            case 5:
                return "FillLeafInfos: leaf.infos already set";
            case 6: {
                // only forces the class to be initialized
                TicketSync sync = TicketSync.instance;
                return "saving empty string as qrcode";
            }
            default:
                return "removeAll(CustomerPaymentInfo;)";
        }
    }
}
