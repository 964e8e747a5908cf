/*
 * Shared base for row adapters. Enabled state, visibility and click handling all act on whatever
 * view getView returns, and sub text falls back to the right text unless a subclass overrides it.
 */
package ui.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.product.ui.BaseField;
import app.util3.ColorResolver;

public abstract class BaseRow implements RowView {
    @Override
    public final void setEnabled(boolean enabled) {
        getView().setEnabled(enabled);
    }

    @Override
    public final void setViewVisibility(int visibility) {
        getView().setVisibility(visibility);
    }

    @Override
    public void setSubText(String text) {
        setRightText(text);
    }

    @Override
    public final int getVisibility() {
        return getView().getVisibility();
    }

    protected static View createDivider(Context context) {
        // -1 is MATCH_PARENT, so the result is a 1dp-high, full-width line inset by 12dp on each
        // side.
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(-1, ColorResolver.dpToPx(1));
        int dpToPx = ColorResolver.dpToPx(12);
        layoutParams.setMargins(dpToPx, 0, dpToPx, 0);
        View view = new View(context);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(context.getColor(2131099813));
        return view;
    }

    /**
     * The field is passed as the click listener for the whole row view.
     */
    public final void setRowClickListener(BaseField baseField) {
        getView().setOnClickListener(baseField);
    }
}
