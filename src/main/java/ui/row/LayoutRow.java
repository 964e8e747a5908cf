/*
 * Row adapter over a plain linear layout. Every text and error setter does nothing, so only
 * visibility, enabled state and click handling from BaseRow take effect.
 */
package ui.row;

import android.view.View;
import android.widget.LinearLayout;

public final class LayoutRow extends BaseRow {

    private final LinearLayout layout;

    public LayoutRow(LinearLayout linearLayout) {
        layout = linearLayout;
    }

    @Override
    public final void setError(String error) {
    }

    @Override
    public final void setRightText(CharSequence charSequence) {
    }

    @Override
    public final void setLeftText(CharSequence charSequence) {
    }

    @Override
    public final void setSubText(String text) {
    }

    @Override
    public final View getView() {
        return layout;
    }
}
