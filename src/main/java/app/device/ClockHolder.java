package app.device;

import app.ticket.trip.TicketMiscFunction;

public final class ClockHolder {

    /**
     * Built once when the class loads and shared by all callers.
     */
    private static final xc.c_2 clock = xc.t_2.a(new TicketMiscFunction(1));

    public static final xc.c_2 getClock() {
        return clock;
    }
}
