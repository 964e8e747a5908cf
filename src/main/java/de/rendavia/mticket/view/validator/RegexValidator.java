/*
 * Passes a missing or empty value; any other text must match the whole pattern.
 */
package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.view.viewtypes.ViewType;

import java.util.regex.Pattern;

public class RegexValidator extends Validator {

    private Pattern mPattern;

    public RegexValidator(ViewType viewType, String errorMessage, Pattern pattern) {
        super(viewType, errorMessage);
        mPattern = pattern;
    }

    @Override
    public boolean onValidate(ViewType viewType, boolean validatedWaitingData) {
        String value = viewType.getValueToValidate(validatedWaitingData);
        if (value == null || value.length() == 0) {
            return true;
        }
        // matches() needs the entire string to match, not just part of it.
        return mPattern.matcher(value).matches();
    }

}
