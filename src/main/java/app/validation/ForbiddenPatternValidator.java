/*
 * Checks another named field for a forbidden pattern, but only when this field's display value is
 * null.
 */
package app.validation;

import app.field.FieldHandle;
import app.product.ui.BaseField;

import java.util.regex.Pattern;

public final class ForbiddenPatternValidator extends Validator {
    private final String otherField;
    Pattern pattern;

    public ForbiddenPatternValidator(final BaseField baseField, final String s, final Pattern pattern, final String otherField) {
        super(baseField, s);
        this.pattern = pattern;
        this.otherField = otherField;
    }

    @Override
    public final boolean check(final BaseField baseField, final boolean b) {
        // Any non-null value in this field skips the check entirely.
        if (baseField.getDisplayValue(b) != null) {
            return true;
        }
        final FieldHandle otherHandle = baseField.getBlock().getBlockView().findFieldHandle(this.otherField);
        if (otherHandle != null) {
            String displayValue;
            if ((displayValue = otherHandle.getField().getDisplayValue(b)) == null) {
                displayValue = "";
            }
            // Fails if the pattern occurs anywhere, since find is used: pattern x against axb
            // fails. A missing other field also fails.
            return !this.pattern.matcher(displayValue).find();
        }
        return false;
    }
}
