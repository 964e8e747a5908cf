/*
 * Boxes a long that packs the two int bounds of a text range. The static toString decodes the
 * halves, and equality and hashing work on the packed long alone.
 */
package app.text;

import kotlin.jvm.JvmInline;

@JvmInline
public final class TextRange {
    public static final int marker;
    private static final long ZERO;
    private final long packedValue;

    static {
        marker = 0;
        // ZERO holds whatever TextRangeKt.pack produces for (0, 0); getZero returns it.
        ZERO = TextRangeKt.pack(0, 0);
    }

    private TextRange(long packed) {
        this.packedValue = packed;
    }

    public static final long getZero() {
        return ZERO;
    }

    public static final TextRange box(long packed) {
        return new TextRange(packed);
    }

    // start in the upper, end in the lower 32 bits
    public static String toString(long state) {
        StringBuilder builder = new StringBuilder("TextRange(");
        // The arithmetic shift followed by the int cast keeps the upper half. The mask on the next
        // append keeps the lower half, so a negative end cannot spill into the start. Example: (2L
        // << 32) | 5 prints "TextRange(2, 5)".
        builder.append((int) (state >> 32));
        builder.append(", ");
        builder.append((int) (state & 4294967295L));
        builder.append(')');
        return builder.toString();
    }

    public final long getPacked() {
        return this.packedValue;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof TextRange)) {
            return false;
        }
        return this.packedValue == ((TextRange) other).packedValue;
    }

    @Override
    public final int hashCode() {
        long j = this.packedValue;
        // Folds the upper half into the lower one before truncating, the same formula
        // Long.hashCode uses.
        return (int) (j ^ (j >>> 32));
    }

    @Override
    public final String toString() {
        return toString(this.packedValue);
    }

    public static final class Companion {}
}
