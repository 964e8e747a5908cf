/*
 * Fails text that is not an integer or is greater than the maximum; a missing value passes. An
 * empty string fails because it does not parse.
 */
package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.view.viewtypes.ViewType;

public class MaxValueValidator extends Validator {

    private final int mMaxValue;

    public MaxValueValidator(ViewType viewType, String errorMessage, int maxValue) {
        super(viewType, errorMessage);
        mMaxValue = maxValue;
    }

    @Override
    public boolean onValidate(ViewType viewType, boolean validatedWaitingData) {

        String inputText = viewType.getValueToValidate(validatedWaitingData);
        if (inputText == null) {
            return true;
        }

        int inputValue;
        try {
            inputValue = Integer.parseInt(inputText);
        } catch (NumberFormatException e) {
            return false;
        }

        // The bound is inclusive, so text equal to the maximum passes.
        if (inputValue > mMaxValue) {
            return false;
        }
        return true;
    }

}
