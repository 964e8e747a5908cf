/*
 * On every focus change in the view tree, asks FocusTraversal whether the overlay view is
 * focusable and reports that result, together with the overlay, to the stored listener.
 */
package app.platform.view;

import focus.FocusTarget;

import traversal.FocusTraversal;

import android.view.View;
import android.view.ViewTreeObserver;

import io.flutter.plugin.platform.l_2;

final class FocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    final l_2 listener;
    final PlatformOverlayView overlayView;

    FocusChangeListener(l_2 listener, PlatformOverlayView platformOverlayView) {
        this.listener = listener;
        this.overlayView = platformOverlayView;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // The old and new focused views are ignored; the result depends only on the overlay view
        // and a fresh FocusTarget.
        boolean isFocusable = FocusTraversal.isFocusable(this.overlayView, new FocusTarget());
        this.listener.onFocusChange(this.overlayView, isFocusable);
    }
}
