/*
 * Row adapter over a button: left text becomes the button label and right text its sub text.
 * setSubText is inherited, so sub text also reaches the button's sub text through setRightText.
 */
package ui.row;

import android.view.View;

import eos.uptrade.ui_components.EosUiButton;

public final class ButtonRow extends BaseRow {

    private EosUiButton button;

    public ButtonRow(EosUiButton eosUiButton) {
        button = eosUiButton;
    }

    @Override
    public final void setError(String error) {
        // no-op
    }

    @Override
    public final void setRightText(CharSequence charSequence) {
        EosUiButton eosUiButton;
        // Null becomes an empty string because toString is called next, so passing null clears the
        // text instead of failing.
        if (charSequence == null) {
            charSequence = "";
        }
        eosUiButton = button;
        eosUiButton.setSubText(charSequence.toString());
    }

    @Override
    public final void setLeftText(CharSequence charSequence) {
        EosUiButton eosUiButton;
        if (charSequence == null) {
            charSequence = "";
        }
        eosUiButton = button;
        eosUiButton.setText(charSequence.toString());
    }

    @Override
    public final View getView() {
        return button;
    }
}
