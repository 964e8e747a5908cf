/*
 * Adds and removes touch-exploration listeners on an AccessibilityManager by wrapping each
 * Callback in a TouchListener. Removal builds a fresh wrapper, which matches the earlier one under
 * equals because wrappers compare and hash by their callback.
 */
package accessibility.span;

import android.view.accessibility.AccessibilityManager;

import com.google.android.material.textfield.p_2;

public final class TouchExplorationListeners {
    @Deprecated
    public static void addTouchListener(AccessibilityManager manager, Callback listener) {
        manager.addTouchExplorationStateChangeListener(new TouchListener(listener));
    }

    @Deprecated
    public static void removeTouchListener(AccessibilityManager manager, Callback listener) {
        manager.removeTouchExplorationStateChangeListener(new TouchListener(listener));
    }

    private static final class TouchListener implements AccessibilityManager.TouchExplorationStateChangeListener {
        final Callback delegate;

        TouchListener(Callback callback) {
            this.delegate = callback;
        }

        @Override
        public final boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof TouchListener)) {
                return false;
            }
            // Two wrappers are equal exactly when their callbacks are equal.
            return this.delegate.equals(((TouchListener) object).delegate);
        }

        @Override
        public final int hashCode() {
            return this.delegate.hashCode();
        }

        /**
         * The callback must be a p_2; any other Callback fails the cast with ClassCastException
         * when the state changes.
         */
        @Override
        public final void onTouchExplorationStateChanged(boolean isTouchExplorationEnabled) {
            ((p_2) this.delegate).a(isTouchExplorationEnabled);
        }
    }

    /**
     * Declares no methods; TouchListener casts implementations to p_2.
     */
    public interface Callback {
    }
}
