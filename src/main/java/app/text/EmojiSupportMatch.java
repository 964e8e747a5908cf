/*
 * Wraps an int code for emoji support matching. Equality and hashing use only the code. The string
 * form names codes 0, 1 and 2 and renders any other code as "Invalid(value=n)".
 */
package app.text;

import kotlin.jvm.JvmInline;

@JvmInline
public final class EmojiSupportMatch {
    private final int value;

    private EmojiSupportMatch(int value) {
        this.value = value;
    }

    /**
     * No range check; for example, of(5) succeeds and prints as "Invalid(value=5)".
     */
    public static final EmojiSupportMatch of(int value) {
        return new EmojiSupportMatch(value);
    }

    /**
     * Static and taking the raw int, so an unboxed code can be formatted without creating an
     * instance.
     */
    public static String describe(int match) {
        return match == 0 ? "EmojiSupportMatch.Default" : match == 1 ? "EmojiSupportMatch.None" : match == 2 ? "EmojiSupportMatch.All" : "Invalid(value=" + match + ")";
    }

    public final int getValue() {
        return this.value;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof EmojiSupportMatch)) {
            return false;
        }
        return this.value == ((EmojiSupportMatch) other).value;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(value);
    }

    @Override
    public final String toString() {
        return describe(value);
    }
}
