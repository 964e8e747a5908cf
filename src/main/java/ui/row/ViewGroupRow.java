/*
 * Row adapter over any view group. All text and error setters, including sub text, do nothing, so
 * only BaseRow's visibility, enabled and click handling affect it.
 */
package ui.row;

import android.view.View;
import android.view.ViewGroup;

public final class ViewGroupRow extends BaseRow {

    private final ViewGroup container;

    public ViewGroupRow(ViewGroup viewGroup) {
        container = viewGroup;
    }

    @Override
    public final void setError(String error) {
        // no-op
    }

    @Override
    public final void setRightText(CharSequence charSequence) {
        // no-op
    }

    @Override
    public final void setLeftText(CharSequence charSequence) {
        // no-op
    }

    @Override
    public final void setSubText(String text) {
        // no-op
    }

    @Override
    public final View getView() {
        return container;
    }
}
