/*
 * List-item row whose right text drives a number stepper, with min, max and value passed through.
 * Every method skips items that have no stepper.
 */
package ui.row;

import de.rendavia.mticket.common.Logger;

import eos.uptrade.ui_components.EosUiListItem;

public final class NumberStepperRow extends ListItemRow {
    public NumberStepperRow(EosUiListItem eosUiListItem) {
        super(eosUiListItem);
    }

    /**
     * Replaces ListItemRow's subtitle mapping, so right text never shows as a subtitle here.
     */
    @Override
    public final void setRightText(CharSequence charSequence) {
        EosUiListItem eosUiListItem = listItem;
        // Null text is ignored. Text must be a plain integer: "4" sets the stepper to 4, while
        // "4.0" or " 4" throws NumberFormatException, which is caught below.
        if (eosUiListItem.getNumberStepper() != null && charSequence != null) {
            try {
                eosUiListItem.getNumberStepper().setValue(Integer.parseInt(charSequence.toString()));
            } catch (NumberFormatException e) {
                // a value that is not a number leaves the stepper unchanged
                charSequence.toString();
                int level = Logger.level;
            }
        }
    }

    public final void setMaxValue(int max) {
        EosUiListItem eosUiListItem = listItem;
        if (eosUiListItem.getNumberStepper() != null) {
            eosUiListItem.getNumberStepper().setMaxValue(max);
        }
    }

    public final void setMinValue(int min) {
        EosUiListItem eosUiListItem = listItem;
        if (eosUiListItem.getNumberStepper() != null) {
            eosUiListItem.getNumberStepper().setMinValue(min);
        }
    }

    public final void setValue(int value) {
        EosUiListItem eosUiListItem = listItem;
        if (eosUiListItem.getNumberStepper() != null) {
            eosUiListItem.getNumberStepper().setValue(value);
        }
    }
}
