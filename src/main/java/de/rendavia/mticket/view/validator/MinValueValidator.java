/*
 * Fails text that is not an integer or is below the minimum, with the bound inclusive; a missing
 * value passes, but an empty string fails because it does not parse.
 */
package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.view.viewtypes.ViewType;

public class MinValueValidator extends Validator {

    private final int mMinvalue;

    public MinValueValidator(ViewType viewType, String errorMessage, int minvalue) {
        super(viewType, errorMessage);
        mMinvalue = minvalue;
    }

    @Override
    public boolean onValidate(ViewType viewType, boolean validateWaitingData) {

        String inputValue = viewType.getValueToValidate(validateWaitingData);
        if (inputValue == null) {
            return true;
        }

        int input;
        try {
            input = Integer.parseInt(inputValue);
        } catch (NumberFormatException e) {
            return false;
        }

        if (input < mMinvalue) {
            return false;
        }

        return true;
    }

}
