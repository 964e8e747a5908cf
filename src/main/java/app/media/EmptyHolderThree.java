/*
 * Holds nothing: a final class with no members at all.
 */
package app.media;

public final class EmptyHolderThree {
}
