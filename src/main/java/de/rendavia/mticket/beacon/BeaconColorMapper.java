/*
 * Static lookup from a beacon major value to a color: majors 1 to 5 map to fixed hex strings, and
 * getColor passes that string through GraphicUtils.parseColor.
 */
package de.rendavia.mticket.beacon;

import android.util.SparseArray;

import de.rendavia.mticket.common.GraphicUtils;

public class BeaconColorMapper
{

    private static final SparseArray<String> mColors;

    static {
        mColors = new SparseArray<>(5);
        mColors.put(1, "#FF0000");
        mColors.put(2, "#00FF00");
        mColors.put(3, "#0000FF");
        mColors.put(4, "#FFFF00");
        mColors.put(5, "");
    }

    /**
     * Returns null for any major outside 1 to 5, because SparseArray.get yields null for missing
     * keys.
     */
    public static String getColorHex(int major)
    {
        return mColors.get(major);
    }

    public static int getColor(int major)
    {
        return GraphicUtils.parseColor(mColors.get(major));
    }
}
