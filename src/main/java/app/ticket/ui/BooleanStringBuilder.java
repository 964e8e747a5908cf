package app.ticket.ui;

/**
 * Finishes a message text: appends a value, a separator and a last part to the builder and returns
 * its content, so {@code ("get(", "key", ") = ", "found")} gives "get(key) = found".
 */
public final class BooleanStringBuilder {

    private BooleanStringBuilder() {
    }

    /**
     * A null argument is appended as "null". The builder keeps the text, so reusing it repeats the
     * earlier output.
     */
    public static String appendToString(StringBuilder builder, String value, String separator, String last) {
        builder.append(value);
        builder.append(separator);
        builder.append(last);
        return builder.toString();
    }

    public static String buildMessage(StringBuilder builder, String value, String separator, String last) {
        return appendToString(builder, value, separator, last);
    }
}
