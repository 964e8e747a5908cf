/*
 * Clears a view's window insets animation callback by passing null to the platform setter.
 */
package app.insets;

import android.view.View;

public final class ViewInsets {
    public static void clearWindowInsetsAnimationCallback(View view) {
        view.setWindowInsetsAnimationCallback(null);
    }
}
