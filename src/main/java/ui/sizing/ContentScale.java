/*
 * Enumerates two content scaling modes, FILL and FIT, without extra data.
 */
package ui.sizing;

public enum ContentScale {

    FILL,

    FIT
}
