/*
 * Reads the current call stack to find out who called a method, mainly for logging. Each public
 * getter funnels into getCallingElement(int), which indexes a fresh stack trace with a fixed
 * offset. The number of wrapper frames between a caller and getStackTrace therefore decides which
 * frame comes back.
 */
package de.rendavia.ticketkauf.helper;

import de.rendavia.mticket.common.LogCat;

public class ReflectionHelper
{
    public static final int DEFAULT_DEPTH = 5;
    public static final String TAG = "ReflectionHelper";
    
    public static StackTraceElement[] getStackTrace()
    {
        try {
            // Throwing and catching captures a stack trace whose frame 0 is this method, which
            // keeps the offsets in getCallingElement fixed.
            throw new Exception();
        } catch (Exception ex) {
            return ex.getStackTrace();
        }
    }

    public static String getStackTraceString()
    {
        // Nothing is trimmed, so this method's own frame appears in the dump as well.
        final StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        final StringBuilder sb = new StringBuilder(500);
        for (final StackTraceElement e : elements) {
            sb.append("        at ").append(e.toString()).append("\n");
        }
        return sb.toString();
    }

    public static StackTraceElement getCallingElement()
    {
        // Uses -1 because this overload adds one frame fewer than the named getters. The frames
        // are getStackTrace, getCallingElement(int), this method and the method calling it, so
        // index -1 + 5 = 4 is that method's caller.
        return getCallingElement(-1);
    }

    /**
     * DEFAULT_DEPTH skips this helper's own frames and the method that calls the public getter, so
     * depth 0 is that method's caller (ViewTypeZone logs it as "Called by"). Adding or removing a
     * wrapper layer shifts every result by one frame. A depth past the end of the stack throws
     * ArrayIndexOutOfBoundsException.
     */
    public static StackTraceElement getCallingElement(int depth)
    {
        return getStackTrace()[depth + DEFAULT_DEPTH];
    }

    public static String getCallingMethodName()
    {
        return getCallingMethodName(0);
    }

    public static String getCallingMethodName(int depth)
    {
        return getCallingElement(depth).getMethodName();
    }

    public static int getCallingLineNumber()
    {
        return getCallingLineNumber(0);
    }

    public static int getCallingLineNumber(int depth)
    {
        return getCallingElement(depth).getLineNumber();
    }

    public static String getCallingClassName()
    {
        return getCallingClassName(0);
    }

    public static String getCallingClassName(int depth)
    {
        return getCallingElement(depth).getClassName();
    }

    public static String getCallingFilename()
    {
        return getCallingFilename(0);
    }

    public static String getCallingFilename(int depth)
    {
        return getCallingElement(depth).getFileName();
    }

    public static Class<?> getCallingClass()
    {
        return getCallingClass(0);
    }

    public static Class<?> getCallingClass(int depth)
    {
        // Stays null when Class.forName cannot find the class name, so callers must handle a null
        // result.
        Class<?> cls = null;
        try {
            cls = Class.forName(getCallingElement(depth).getClassName());
        } catch (ClassNotFoundException e) {
            // ignore
        }
        return cls;
    }
    
    public static void logStackTrace(String cat)
    {
        final StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        for (final StackTraceElement e : elements) {
            // Writes one log entry per frame under the given category instead of a single joined
            // string.
            LogCat.e(cat, "        at " + e.toString());
        }
    }
}
