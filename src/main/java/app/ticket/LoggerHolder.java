/*
 * Caches, at class initialization, the Json returned by ClockHolder.getClock() and returns it
 * unchanged.
 */
package app.ticket;

import app.device.ClockHolder;

public final class LoggerHolder {
    private static final kotlinx.serialization.json.Json logger = ClockHolder.getClock();

    public static final kotlinx.serialization.json.Json getLogger() {
        return logger;
    }
}
