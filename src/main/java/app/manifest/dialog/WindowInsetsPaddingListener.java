/*
 * Pads two views from window insets. The side panel keeps clear of navigation bars and the
 * keyboard at left, right and bottom. The content view keeps clear of system bars, the keyboard
 * and cutouts at left, top and right.
 */
package app.manifest.dialog;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import graphics.InsetsBox;

public final class WindowInsetsPaddingListener implements OnApplyWindowInsetsListener {

    private final View sidePanel;
    private final View contentView;

    public WindowInsetsPaddingListener(View sidePanel, View contentView) {
        this.sidePanel = sidePanel;
        this.contentView = contentView;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int initialState = RenteroBaseActivity.INITIAL_STATE;

        // system bars, IME and display cutout
        InsetsBox systemBarsAndKeyboardInsets = insets.f(143);

        // navigation bars and IME
        InsetsBox navigationAndKeyboardInsets = insets.f(10);

        // Top padding is zero here, and the bottom comes from the narrower navigation and keyboard
        // set.
        sidePanel.setPadding(
                navigationAndKeyboardInsets.left,
                0,
                navigationAndKeyboardInsets.right,
                navigationAndKeyboardInsets.bottom
        );

        contentView.setPadding(
                systemBarsAndKeyboardInsets.left,
                systemBarsAndKeyboardInsets.top,
                systemBarsAndKeyboardInsets.right,
                0
        );

        // Returning CONSUMED stops these insets from being passed on to child views, so only these
        // two views apply them.
        return WindowInsetsCompat.CONSUMED;
    }
}
