/*
 * Passes only when this field's display value equals that of another field, found by name in the
 * same block view.
 */
package app.validation;

import app.field.FieldHandle;
import app.product.ui.BaseField;

public final class FieldEqualsValidator extends Validator {
    private final String otherFieldName;

    public FieldEqualsValidator(final BaseField baseField, final String s, final String otherFieldName) {
        super(baseField, s);
        this.otherFieldName = otherFieldName;
    }

    @Override
    public final boolean check(final BaseField baseField, final boolean b) {
        // If no field with that name exists, the check fails.
        final FieldHandle otherField = baseField.getBlock().getBlockView().findFieldHandle(this.otherFieldName);
        if (otherField != null) {
            String s;
            // Null counts as an empty string on both sides, so null and empty compare equal; the
            // match is case-sensitive, and the other field is always read with false.
            if ((s = baseField.getDisplayValue(b)) == null) {
                s = "";
            }
            String displayValue;
            if ((displayValue = otherField.getField().getDisplayValue(false)) == null) {
                displayValue = "";
            }
            return s.equals(displayValue);
        }
        return false;
    }
}
