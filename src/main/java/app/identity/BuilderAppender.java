package app.identity;

/**
 * Finishes a {@code toString()} or message text: appends a value and a closing suffix to the
 * builder and returns its content, so {@code ("id=", 5, ", ")} gives "id=5, ".
 */
public final class BuilderAppender {

    private BuilderAppender() {
    }

    /**
     * A null value or suffix is appended as "null". The builder keeps the appended text after the
     * call returns.
     */
    public static String appendAndBuild(StringBuilder builder, Object value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * This method and the three below only delegate to appendAndBuild and behave the same.
     */
    public static String append(StringBuilder builder, Object value, String suffix) {
        return appendAndBuild(builder, value, suffix);
    }

    public static String appendField(StringBuilder builder, Object value, String suffix) {
        return appendAndBuild(builder, value, suffix);
    }

    public static String appendToString(StringBuilder builder, Object value, String suffix) {
        return appendAndBuild(builder, value, suffix);
    }

    public static String build(StringBuilder builder, Object value, String suffix) {
        return appendAndBuild(builder, value, suffix);
    }
}
