package de.rendavia.mticket.helper;

import android.app.Activity;
import android.view.WindowManager.LayoutParams;

import de.rendavia.mticket.common.LogCat;

/**
 * Utility class to handle WindowFlags.
 */
public class WindowFlagManagerUtil {

    private static final String TAG = "WindowManager";

    private WindowFlagManagerUtil() {
    }

    /**
     * Sets the WindowFlags to not touchable.
     *
     * @param activity The Activity.
     */
    public static void setWindowFlagsNotTouchable(final Activity activity) {
        if (activity != null) {
            // While set, the window ignores all touches; it stays that way until
            // clearWindowFlagsNotTouchable is called.
            activity.getWindow().setFlags(LayoutParams.FLAG_NOT_TOUCHABLE,
                    LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            LogCat.e(TAG, "Activity is null in Class.");
        }
    }

    /**
     * Clears the WindowFlags to not touchable.
     *
     * @param activity The Activity.
     */
    public static void clearWindowFlagsNotTouchable(final Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            LogCat.e(TAG, "Activity is null in Class.");
        }
    }

    /**
     * Is a WindowFlags set to not touchable.
     *
     * @param activity The Activity.
     */
    public static boolean isWindowFlagsNotTouchable(final Activity activity) {
        if (activity != null) {
            return (activity.getWindow().getAttributes().flags
                    & LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
        } else {
            LogCat.e(TAG, "Activity is null in Class.");
        }
        return false;
    }
}
