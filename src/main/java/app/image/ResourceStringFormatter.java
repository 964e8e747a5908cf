package app.image;

/**
 * Finishes a generated toString: appends the last value and the closing text.
 */
public final class ResourceStringFormatter {
    /**
     * The builder keeps the appended text, so reusing it repeats the earlier output.
     */
    public static String appendAndBuild(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
}
