/*
 * Passes null or empty values; any other value must match the whole pattern.
 */
package app.validation;

import app.product.ui.BaseField;

import java.util.regex.Pattern;

public final class PatternValidator extends Validator {
    private Pattern pattern;

    public PatternValidator(final String s, final Pattern pattern, final BaseField baseField) {
        super(baseField, s);
        this.pattern = pattern;
    }

    @Override
    public final boolean check(final BaseField baseField, final boolean b) {
        final String displayValue = baseField.getDisplayValue(b);
        // matches requires the entire text to fit: pattern [0-9]+ passes 12 but fails 12a.
        return displayValue == null || displayValue.length() == 0 || this.pattern.matcher(displayValue).matches();
    }
}
