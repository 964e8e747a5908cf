/*
 * Thin static wrappers over android.util.Log and the library's Logger: each level method passes
 * the tag through and turns a null message into the text "null" with String.valueOf, so Log never
 * receives a null message.
 */
package de.rendavia.mticket.common;

import android.util.Log;

/**
 * Static logging helpers of the library, writing to logcat with the caller's tag.
 */
public final class LogCat {

    private LogCat() {
    }

    public static void v(final String tag, final String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void d(final String tag, final String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * An alias of d that logs at debug level.
     */
    public static void debug(final String tag, final String message) {
        d(tag, message);
    }

    public static void i(final String tag, final String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(final String tag, final String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(final String tag, final String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Same as stackTrace(tag, error); the overload that also takes a message goes to a different
     * Logger method.
     */
    public static void error(final String tag, final Throwable error) {
        stackTrace(tag, error);
    }

    public static void stackTrace(final String tag, final Throwable error) {
        Logger.logStackTrace(tag, error);
    }

    public static void stackTrace(final String tag, final String message, final Throwable error) {
        Logger.logErrorWithTrace(tag, message, error);
    }
}
