/*
 * Adds two boolean state queries, isEnabled and isFocused, to j_2.
 */
package app.input.keyevent;

import v0.j_2;

public interface KeyStateHolder extends j_2 {
    boolean isEnabled();

    boolean isFocused();
}
