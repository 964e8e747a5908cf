/*
 * Exposes attrIds, a public, non-final, one-element int array.
 */
package app.theme2;

public final class StyleIds {

    public static int[] attrIds = {2130969037};
}
