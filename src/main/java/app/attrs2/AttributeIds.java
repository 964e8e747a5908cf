/*
 * Holds one shared public array of twelve integer attribute ids, listed in ascending order.
 */
package app.attrs2;

public final class AttributeIds {
    public static int[] themeAttributes = {16842948, 16842987, 16842993, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596,
            2130969767, 2130970111, 2130970178, 2130970196};
}
