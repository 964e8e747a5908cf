/*
 * Row adapter over a two-sided badge view. Left and right text go straight to the badge's two
 * sides, while error and sub text are dropped.
 */
package ui.row;

import android.view.View;

import eos.uptrade.ui_components.EosUiBadgeDouble;

public final class BadgeDoubleRow extends BaseRow {

    private final EosUiBadgeDouble badge;

    public BadgeDoubleRow(EosUiBadgeDouble eosUiBadgeDouble) {
        badge = eosUiBadgeDouble;
    }

    @Override
    public final void setError(String error) {
        // no-op
    }

    @Override
    public final void setRightText(CharSequence charSequence) {
        badge.setRightText(charSequence);
    }

    @Override
    public final void setLeftText(CharSequence charSequence) {
        badge.setLeftText(charSequence);
    }

    /**
     * Overrides BaseRow's default, which would otherwise copy the sub text into the right side.
     */
    @Override
    public final void setSubText(String text) {
        // no-op
    }

    @Override
    public final View getView() {
        return badge;
    }
}
