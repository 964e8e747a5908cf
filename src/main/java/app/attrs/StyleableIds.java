/*
 * Holds public static int arrays of attribute ids, one per widget kind, for code that reads
 * attributes by array position. Each array is in ascending order. The values fall into two numeric
 * ranges, the lower ones first. Arrays share values: dialogAttrs is toolbarAttrs without its last
 * entry, and that last entry is the only entry of iconAttrs. chipAttrs and badgeAttrs hold
 * identical contents, and both begin with the three lowest values of cardAttrs.
 */
package app.attrs;

public final class StyleableIds {

    /**
     * A reader indexes these by position, so inserting or reordering an entry shifts the index of
     * every entry after it.
     */
    public static int[] cardAttrs = {
            16843247, 16843248, 16843249, 2130969001, 2130970237, 2130970238
    };

    public static int[] buttonAttrs = {
            16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968994, 2130968995,
            2130968996, 2130969000, 2130970006, 2130970070
    };

    public static int[] iconAttrs = {
            2130970444
    };

    public static int[] toolbarAttrs = {
            16842930, 16843256, 2130969057, 2130969058, 2130970444
    };

    public static int[] dialogAttrs = {
            16842930, 16843256, 2130969057, 2130969058
    };

    public static int[] textAttrs = {
            16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242,
            16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968625, 2130968627, 2130968987,
            2130968990, 2130969042, 2130969044, 2130969651, 2130969682, 2130969687, 2130969717, 2130969748, 2130969764,
            2130970021, 2130970053, 2130970132, 2130970150, 2130970171, 2130970236, 2130970377, 2130970463
    };

    public static int[] scrollAttrs = {
            16843239, 2130969710, 2130970022
    };

    public static int[] gridAttrs = {
            16843039, 16843040, 2130969928, 2130969933
    };

    public static int[] tabAttrs = {
            16842994, 16843062, 2130968620, 2130969940, 2130970129, 2130970159, 2130970439
    };

    /**
     * This is a separate array object from badgeAttrs, so changing an element of one does not
     * change the other.
     */
    public static int[] chipAttrs = {
            16843247, 16843248, 16843249, 16843627, 16843628, 2130969001, 2130970237, 2130970238,
            2130970246, 2130970247
    };

    public static int[] badgeAttrs = {
            16843247, 16843248, 16843249, 16843627, 16843628, 2130969001, 2130970237, 2130970238,
            2130970246, 2130970247
    };
}
