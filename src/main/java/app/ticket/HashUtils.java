/*
 * Static helpers for hash arithmetic and for joining two measures into one string.
 */
package app.ticket;

import app.device.Length;
import app.geometry.Measure;

public final class HashUtils {
    public static int hashCombine(int value, int offset, int multiplier) {
        // Integer.hashCode returns the value itself, so the arguments 3, 1 and 31 give (3+1)*31 =
        // 124. Int overflow wraps silently.
        return (Integer.hashCode(value) + offset) * multiplier;
    }

    public static int hashCombineWith(Length length, int offset, int multiplier) {
        return (length.hashCode() + offset) * multiplier;
    }

    public static String concatParts(String prefix, Measure first, String separator, Measure second) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(first);
        sb.append(separator);
        sb.append(second);
        return sb.toString();
    }
}
