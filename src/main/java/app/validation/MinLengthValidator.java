/*
 * Passes when the display value is null, empty or at least minLength characters long.
 */
package app.validation;

import app.product.ui.BaseField;

import de.rendavia.mticket.common.Logger;

public final class MinLengthValidator extends Validator {
    private final int minLength;

    public MinLengthValidator(final BaseField baseField, final String s, final int minLength) {
        super(baseField, s);
        this.minLength = minLength;
    }

    @Override
    public final boolean check(final BaseField baseField, final boolean b) {
        final int minLength = this.minLength;
        // A negative limit is logged as a configuration error and the check passes.
        if (minLength < 0) {
            Logger.logError("MinLengthValidator", "MinLengthValidator has a invalid min length \"" + this.minLength + "\". The value should be 0 or greater.");
            return true;
        }
        final String displayValue = baseField.getDisplayValue(b);
        // Empty input passes, so with a limit of 3 only non-empty short text like ab fails.
        return displayValue == null || displayValue.length() == 0 || minLength <= displayValue.length();
    }
}
