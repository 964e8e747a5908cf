package de.rendavia.mticket.common;

import android.util.Log;

import java.util.HashMap;

/**
 * Simple class for logging messages to logcat.
 *
 */
public final class Logger {
    public static final int NONE = 0;

    /**
     * The current log level; read by callers before they log.
     */
    public static int level = NONE;

    // logChunked logs messages in segments of at most MAX_CHUNK_SIZE characters.
    private static final int MAX_CHUNK_SIZE = 4000;

    static {
        // These maps are created and thrown away and hold no state.
        new HashMap<>();
        new HashMap<>();
    }

    private static void logChunked(final String caller, final String message) {
        if (message == null) {
            return;
        }

        String remaining = message;
        // Logcat truncates long entries, so the message is split into pieces of at most
        // MAX_CHUNK_SIZE characters.
        while (remaining.length() > MAX_CHUNK_SIZE) {
            // Cut each chunk at its last new line character, if there is one.
            String chunk = remaining.substring(0, MAX_CHUNK_SIZE);
            int cutOff = chunk.lastIndexOf('\n');
            if (cutOff >= 0) {
                chunk = chunk.substring(0, cutOff);
                // Skips the newline itself so the next chunk does not start with it.
                cutOff++;
            } else {
                // Without a newline the cut is a hard break at exactly 4000 characters.
                cutOff = MAX_CHUNK_SIZE;
            }

            // Every chunk is logged at error level, whatever method was called.
            android.util.Log.println(Log.ERROR, caller, chunk);
            remaining = remaining.substring(cutOff);
        }
        // remaining.length() is at most MAX_CHUNK_SIZE
        android.util.Log.println(Log.ERROR, caller, remaining);
    }

    public static void logError(final String caller, final String message) {
        logChunked(caller, message);
    }

    public static void logErrorWithTrace(final String caller, final String message, final Throwable error) {
        StringBuilder s = new StringBuilder();
        s.append(message).append(":\n");
        s.append(Log.getStackTraceString(error));

        logChunked(caller, s.toString());
    }

    public static void logStackTrace(final String caller, final Throwable error) {
        logChunked(caller, Log.getStackTraceString(error));
    }
}
