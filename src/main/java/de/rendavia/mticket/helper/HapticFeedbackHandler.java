/*
 * Asks a view for a short haptic pulse on error or success outcomes and logs it. A null view is
 * skipped without any feedback or log, and both calls pass FLAG_IGNORE_GLOBAL_SETTING, which
 * requests the pulse regardless of the system-wide haptic setting.
 */
package de.rendavia.mticket.helper;

import android.view.HapticFeedbackConstants;
import android.view.View;

import de.rendavia.mticket.common.LogCat;

public final class HapticFeedbackHandler {
    public static final String TAG = "HapticFeedbackHandler";

    private HapticFeedbackHandler() {
    }

    public static void performErrorFeedback(View view) {
        if (view != null) {
            // Error and success differ only in the constant they pass: VIRTUAL_KEY here,
            // KEYBOARD_TAP for success.
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            LogCat.v(TAG, "performed haptic error feedback");
        }
    }

    public static void performSuccessFeedback(View view) {
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            LogCat.v(TAG, "performed haptic success feedback");
        }
    }
}
