package de.rendavia.mticket.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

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

    /**
     * Converts a size in dp to pixels, like {@link #dpToPx(float, Context)}.
     */
    public static int convertPixToDip(final float dp, final Context context) {
        return dpToPx(dp, context);
    }

    /**
     * Converts a size given in template units (dp) to pixels.
     */
    public static int toPixels(final int dp, final Context context) {
        return dpToPx(dp, context);
    }

    /**
     * Formats an ARGB colour as the hex string that {@link #parseColor(String)} reads, e.g. "#FF112233".
     */
    public static String convertColorToString(final int color) {
        return String.format("#%08X", color);
    }

    /**
     * Draws the drawable into a new bitmap of its intrinsic size (at least 1x1 pixel); a
     * BitmapDrawable gives its own bitmap.
     */
    public static Bitmap convertDrawableToBitmap(final Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        final int width = Math.max(1, drawable.getIntrinsicWidth());
        final int height = Math.max(1, drawable.getIntrinsicHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a mutable copy of the bitmap in which every pixel of colour {@code from} has colour
     * {@code to}.
     */
    public static Bitmap replaceColor(final Bitmap bitmap, final int from, final int to) {
        final Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        final int width = result.getWidth();
        final int height = result.getHeight();
        final int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == from) {
                pixels[i] = to;
            }
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
