/*
 * Formats the captured ticket id as a call-style log line when invoked.
 */
package app.ticket;

import kotlin.jvm.functions.Function0;

public final class TicketDetailsMessageSupplier implements Function0 {
    public final long ticketId;

    public TicketDetailsMessageSupplier(long ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public final Object invoke() {
        // For example, ticket id 42 gives "getTicketDetails(42)".
        StringBuilder builder = new StringBuilder("getTicketDetails(");
        builder.append(ticketId);
        builder.append(")");
        return builder.toString();
    }
}
