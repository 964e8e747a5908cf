/*
 * Checkbox-style list item holder that reads and writes the item's checked state; getValue()
 * reports that state as the string "true" or "false".
 */
package de.rendavia.mticket.view.eos.ui.viewholder;

import android.widget.TextView;

import eos.uptrade.ui_components.EosUiListItem;

public class EosUiViewHolderCheckbox extends EosUiViewHolderListItem {

    public EosUiViewHolderCheckbox(EosUiListItem view) {
        super(view);
    }

    /**
     * If the item exposes a switch, the state is set on that switch; otherwise the item's own
     * checked state is set.
     */
    public void setChecked(boolean checkedByDefault) {
        if (getView().getSwitch() != null) {
            getView().getSwitch().setChecked(checkedByDefault);
        } else {
            getView().setChecked(checkedByDefault);
        }
    }

    public boolean isChecked() {
        return getView().isChecked();
    }

    @Override
    public CharSequence getValue() {
        // Never null: a checked item yields "true", an unchecked one "false".
        return String.valueOf(isChecked());
    }

    @Override
    public void setupKeyboardNextButton(TextView.OnEditorActionListener actionListener) {
        // Does not take effect here
    }

    @Override
    public void setCorrectionText(CharSequence correctionText) {
        // Does not take effect here
    }

    @Override
    public void setInputType(int inputType) {
        // Does not take effect here
    }
}
