/*
 * Fails text longer than the configured maximum; a missing value passes. A maximum below 1 is
 * logged as a configuration error and lets every value through.
 */
package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.view.viewtypes.ViewType;

public class MaxLengthValidator extends Validator {

    private static final String TAG = "MaxLengthValidator";

    private final int mMaxLength;

    public MaxLengthValidator(ViewType viewType, String errorMessage, int maxLength) {
        super(viewType, errorMessage);
        mMaxLength = maxLength;
    }

    @Override
    public boolean onValidate(ViewType viewType, boolean validatedWaitingData) {
        if (mMaxLength < 1) {
            LogCat.e(TAG, "MaxLengthValidator has a invalid max length \"" + mMaxLength + "\". The value should be 1 or greater");
            return true;
        }

        String value = viewType.getValueToValidate(validatedWaitingData);
        // Example with maximum 5: "abcde" passes and "abcdef" fails.
        if (value == null || value.length() <= mMaxLength) {
            return true;
        }
        return false;
    }

}
