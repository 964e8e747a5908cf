/*
 * List item holder that keeps its value in the item's number stepper: text values are parsed as
 * integers, and getValue() returns the stepper value as a string. Each stepper call is skipped
 * when the item has no stepper.
 */
package de.rendavia.mticket.view.eos.ui.viewholder;

import de.rendavia.mticket.common.LogCat;

import eos.uptrade.ui_components.EosUiListItem;

/**
 * View holder to set values for {@link EosUiListItem} views with a number stepper.
 */
public class EosUiViewHolderListItemNumberStepper extends EosUiViewHolderListItem {

    private static final String TAG = EosUiViewHolderListItemNumberStepper.class.getSimpleName();

    public EosUiViewHolderListItemNumberStepper(EosUiListItem view) {
        super(view);
    }

    @Override
    public void setValueText(CharSequence valueText) {
        // Null text or a missing stepper leaves the value unchanged. Example: "3" sets 3, while
        // "3.5", " 3" or "abc" make parseInt throw NumberFormatException, which is caught and
        // logged as a warning, so the stepper keeps its previous value.
        if ((getView().getNumberStepper() != null) && (valueText != null)) {
            try {
                final int intValue = Integer.parseInt(valueText.toString());
                getView().getNumberStepper().setValue(intValue);
            } catch (NumberFormatException nfe) {
                LogCat.w(TAG, "setValueText: Error in parsing text=" + valueText + " as int");
            }
        }
    }

    public void setValueInt(int value) {
        if (getView().getNumberStepper() != null) {
            getView().getNumberStepper().setValue(value);
        }
    }

    @Override
    public CharSequence getValue() {
        if (getView().getNumberStepper() != null) {
            // Returns null rather than "0" when there is no stepper, so callers can tell the two
            // cases apart.
            return String.valueOf(getView().getNumberStepper().getValue());
        }

        return null;
    }

    public void setStepperMinValue(int minValue) {
        if (getView().getNumberStepper() != null) {
            getView().getNumberStepper().setMinValue(minValue);
        }
    }

    public void setStepperMaxValue(int maxValue) {
        if (getView().getNumberStepper() != null) {
            getView().getNumberStepper().setMaxValue(maxValue);
        }
    }

}
