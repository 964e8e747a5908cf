/*
 * Fails non-empty text shorter than the configured minimum. A missing or empty value passes, and a
 * negative minimum is logged and lets every value through.
 */
package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.view.viewtypes.ViewType;

public class MinLengthValidator extends Validator {

    private static final String TAG = "MinLengthValidator";

    private final int mMinLength;

    public MinLengthValidator(ViewType viewType, String errorMessage, int minLength) {
        super(viewType, errorMessage);
        mMinLength = minLength;
    }

    @Override
    public boolean onValidate(ViewType viewType, boolean validatedWaitingData) {
        if (mMinLength < 0) {
            LogCat.e(TAG, "MinLengthValidator has a invalid min length \"" + mMinLength + "\". The value should be 0 or greater.");
            return true;
        }

        String value = viewType.getValueToValidate(validatedWaitingData);
        // Empty input is not measured. Example with minimum 3: "" passes, "ab" fails and "abc"
        // passes.
        if (value != null && value.length() != 0) {
            if (mMinLength > value.length()) {
                return false;
            }
        }
        return true;
    }

}
