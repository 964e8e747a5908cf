/*
 * Static logging helpers that prefix each tag with TRuntime. and format and write a message only
 * when Log.isLoggable allows that tag at level 3, 4, 5 or 6, the android.util.Log values for
 * debug, info, warn and error.
 */
package app.logging2;

import android.util.Log;

public final class RuntimeLog {

    public static void debug(String logName, String format, Object object) {
        String tag = "TRuntime.".concat(logName);
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, String.format(format, object));
        }
    }

    public static void debugArgs(String logName, String format, Object... args) {
        String tag = "TRuntime.".concat(logName);
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, String.format(format, args));
        }
    }

    public static void error(String logName, String format, Exception exception) {
        String tag = "TRuntime.".concat(logName);
        if (Log.isLoggable(tag, 6)) {
            // The format text is logged without formatting, together with the exception's stack
            // trace.
            Log.e(tag, format, exception);
        }
    }

    public static void info(Object object, String format) {
        // The tag is fixed here; the caller supplies no log name.
        String tag = "TRuntime.".concat("CctTransportBackend");
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format(format, object));
        }
    }

    public static void warn(String logName, String format, Object object) {
        String tag = "TRuntime.".concat(logName);
        if (Log.isLoggable(tag, 5)) {
            Log.w(tag, String.format(format, object));
        }
    }
}
