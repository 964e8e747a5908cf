/*
 * Passes when the display value is null or parses as an int no smaller than minValue.
 */
package app.validation;

import app.product.ui.BaseField;

public final class MinValueValidator extends Validator {
    private final int minValue;

    public MinValueValidator(final BaseField baseField, final String s, final int minValue) {
        super(baseField, s);
        this.minValue = minValue;
    }

    @Override
    public final boolean check(final BaseField baseField, final boolean b) {
        final String displayValue = baseField.getDisplayValue(b);
        if (displayValue == null) {
            return true;
        }
        try {
            return Integer.parseInt(displayValue) >= this.minValue;
        } catch (NumberFormatException ex) {
            // Non-int text fails, such as 1.5 or a number beyond int range; with minValue 5, the
            // value 4 fails.
            return false;
        }
    }
}
