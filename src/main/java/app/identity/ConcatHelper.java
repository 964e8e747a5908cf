package app.identity;

/**
 * Joins a message from a prefix, a value and a suffix: {@code ("The Feature \"", "x", "\" is
 * disabled.")} gives {@code The Feature "x" is disabled.}
 */
public final class ConcatHelper {

    private ConcatHelper() {
    }

    /**
     * A null part becomes "null" in the result rather than causing a failure.
     */
    public static String concat(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }

    public static String join(String prefix, String value, String suffix) {
        return concat(prefix, value, suffix);
    }
}
