package app.ticket;

import app.device.ClockHolder;

public final class LoggerHolder {
    /**
     * Initialized once when the class loads.
     */
    private static final xc.c_2 logger = ClockHolder.getClock();

    public static final xc.c_2 getLogger() {
        return logger;
    }
}
