/*
 * Passes only when the field is not empty as judged by isEmpty2 with the given flag.
 */
package app.validation;

import app.product.ui.BaseField;

public final class NotValidator extends Validator {
    public NotValidator(final BaseField baseField, final String s) {
        super(baseField, s);
    }

    @Override
    public final boolean check(final BaseField baseField, final boolean b) {
        return !baseField.isEmpty2(b);
    }
}
