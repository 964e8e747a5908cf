/*
 * Compares two raw int values with ==, with no boxing or allocation.
 */
package app.input.keyevent;

@kotlin.jvm.JvmInline
public final class IntEquality {
    public static final boolean equalsImpl(int first, int second) {
        return first == second;
    }
}
