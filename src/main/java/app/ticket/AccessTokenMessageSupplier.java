/*
 * Supplies one of four fixed strings chosen by kind, typically as a lazily built log message. Any
 * kind other than 0, 1 or 2, including negative values, falls to the default.
 */
package app.ticket;

import kotlin.jvm.functions.Function0;
import ticketing.TicketManager;

public final class AccessTokenMessageSupplier implements Function0 {
    public final int kind;

    public AccessTokenMessageSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        // kind is fixed at construction, so every invoke on one instance returns the same message.
        int i = kind;
        switch (i) {
            case 0:
                return "setAccessToken()";
            case 1:
                return "Failed to initialize";
            case 2:
                return "onDidCheckIn(forRequest, ticket)";
            default: {
                // only forces the class to be initialized
                int marker = TicketManager.marker;
                return "Ticket to remove has dependencies";
            }
        }
    }
}
