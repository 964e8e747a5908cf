/*
 * Holds one shared kotlinx Json instance, built once when the class loads from the default
 * configuration with a TicketMiscFunction(1) builder action, and returns it from getClock.
 */
package app.device;

import app.ticket.trip.TicketMiscFunction;

public final class ClockHolder {

    public static final kotlinx.serialization.json.Json clock = kotlinx.serialization.json.JsonKt.Json(kotlinx.serialization.json.Json.Default, new TicketMiscFunction(1));

    public static final kotlinx.serialization.json.Json getClock() {
        return clock;
    }
}
