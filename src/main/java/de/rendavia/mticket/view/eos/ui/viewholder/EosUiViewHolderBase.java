/*
 * Implements the visibility, click, enabled, focusable and focus-listener parts of EosUiViewHolder
 * by forwarding each call to whatever getView() returns, so a subclass mainly supplies getView()
 * and the text setters. It also builds a thin grey horizontal divider that subclasses stack around
 * their item, and leaves both divider setters empty for subclasses to override.
 */
package de.rendavia.mticket.view.eos.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import de.rendavia.mticket.helper.EosViewUtils;
import de.rentero.mobile.android.R;

/**
 * Base class for view holders. It simplifies things with common methods.
 */
public abstract class EosUiViewHolderBase implements EosUiViewHolder {

    private static final String TAG = EosUiViewHolderBase.class.getSimpleName();

    /**
     * Because the target is getView(), a subclass whose getView() returns a wrapping layout gets
     * the whole wrapper shown or hidden, not just the inner item.
     */
    @Override
    public void setVisibility(int visibility) {
        getView().setVisibility(visibility);
    }

    @Override
    public int getVisibility() {
        return getView().getVisibility();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        getView().setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        getView().setEnabled(enabled);
    }

    @Override
    public void setFocusable(boolean focusable) {
        getView().setFocusable(focusable);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener li) {
        getView().setOnFocusChangeListener(li);
    }

    /**
     * Creates a new divider on every call: full parent width, 1 dp high, 12 dp margin left and
     * right, filled with eos_ui_grey_500. It carries LinearLayout params, matching the vertical
     * LinearLayout the subclasses add it to.
     */
    protected View createDivider(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                EosViewUtils.dpToPx(1));
        layoutParams.setMargins(EosViewUtils.dpToPx(12), 0, EosViewUtils.dpToPx(12), 0);

        View divider = new View(context);
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(context.getColor(R.color.eos_ui_grey_500));
        return divider;
    }

    /**
     * Empty here, and none of the holders shown override it or setHasNormalDivider, so for them
     * both calls have no effect.
     */
    @Override
    public void setDividerVisibility(boolean visibility) {
    }

    @Override
    public void setHasNormalDivider(boolean hasNormalDivider) {
    }
}
