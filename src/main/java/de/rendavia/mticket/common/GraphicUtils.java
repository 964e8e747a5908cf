package de.rendavia.mticket.common;

import android.content.Context;
import android.graphics.Color;

/**
 * Convenient utility methods using Android related classes.
 */
public final class GraphicUtils {

    private GraphicUtils() {
    }


    /**
     * Parses a String containing a hex color coded string to <i>int</i> representing the ARGB color value.<br/>
     * The hex color string may begin with the '<i>#</i>' prefix if this is not set the method add
     * the required prefix.
     * <p>
     * The try-catch clause is required because we do not know, whether the string contains a valid color hex code.
     * The method {@link Color#parseColor(String)} throws an {@link IllegalArgumentException} if the string does
     * not match.
     *
     * @param colorHexString String containing a hex color code. May be <i>null</i>.
     * @return <i>int</i> representation of the parsed color, <i>0</i> if the string is <i>null</i> or invalid.
     */
    public static int parseColor(String colorHexString) {
        int result = 0;
        if (colorHexString != null) {
            // The '#' prefix is added because Color.parseColor rejects strings without it.
            if (!colorHexString.startsWith("#")) {
                colorHexString = "#" + colorHexString;
            }

            try {
                result = Color.parseColor(colorHexString);
            } catch (Exception e) { // Parsing failed
                Logger.logErrorWithTrace("GraphicUtils", "Parsing color: " + colorHexString + " failed!", e);
            }
        }
        return result;
    }


    /**
     * Converts between Device-independent pixel (dp) to actual pixel (px).<br/>
     *
     * @param dp The Device Independent Pixel (dp) to be converted to Pixel (px).
     * @return The size in pixel (px).
     */
    public static int dpToPx(final float dp, final Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, for example 10dp at density
        // 1.5 gives 15.
        return (int) ((dp * scale) + 0.5f);
    }
}
