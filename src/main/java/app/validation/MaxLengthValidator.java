/*
 * Passes when the display value is null or at most maxLength characters long.
 */
package app.validation;

import app.product.ui.BaseField;

import de.rendavia.mticket.common.Logger;

public final class MaxLengthValidator extends Validator {
    private final int maxLength;

    public MaxLengthValidator(final BaseField baseField, final String s, final int maxLength) {
        super(baseField, s);
        this.maxLength = maxLength;
    }

    @Override
    public final boolean check(final BaseField baseField, final boolean b) {
        final int maxLength = this.maxLength;
        // A limit below 1 is treated as a configuration error: it is logged and the check passes
        // rather than blocking input.
        if (maxLength < 1) {
            Logger.logError("MaxLengthValidator", "MaxLengthValidator has a invalid max length \"" + this.maxLength + "\". The value should be 1 or greater");
            return true;
        }
        final String displayValue = baseField.getDisplayValue(b);
        // With a limit of 3, abc passes and abcd fails.
        return displayValue == null || displayValue.length() <= maxLength;
    }
}
