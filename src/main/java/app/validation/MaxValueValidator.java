/*
 * Passes when the display value is null or parses as an int no greater than maxValue.
 */
package app.validation;

import app.product.ui.BaseField;

public final class MaxValueValidator extends Validator {
    private final int maxValue;

    public MaxValueValidator(final BaseField baseField, final String s, final int maxValue) {
        super(baseField, s);
        this.maxValue = maxValue;
    }

    @Override
    public final boolean check(final BaseField baseField, final boolean b) {
        final String displayValue = baseField.getDisplayValue(b);
        if (displayValue == null) {
            return true;
        }
        try {
            return Integer.parseInt(displayValue) <= this.maxValue;
        } catch (NumberFormatException ex) {
            // Text that is not a plain int fails, such as 1.5, 12a or a number beyond int range.
            return false;
        }
    }
}
