/*
 * Base for field checks. Subclasses implement check; validate runs it and records a failure in a
 * flag that stays set until the next validate or reset. ValidatorList uses the fieldName text as
 * the failure message.
 */
package app.validation;

import app.product.ui.BaseField;

public abstract class Validator {
    private final BaseField context;
    private String fieldName;
    private boolean failed;

    public Validator(final BaseField context, final String fieldName) {
        this.failed = false;
        this.context = context;
        this.fieldName = fieldName;
    }

    public abstract boolean check(BaseField baseField, boolean b);

    public final String getFieldName() {
        return this.fieldName;
    }

    public final BaseField getContext() {
        return this.context;
    }

    public final boolean isFailed() {
        return this.failed;
    }

    public final boolean validate(final BaseField baseField, final boolean b) {
        // Cleared first so that a pass after an earlier failure leaves no stale flag.
        this.failed = false;
        if (!this.check(baseField, b)) {
            // marks the failure and returns false
            return !(this.failed = true);
        }
        return true;
    }

    public final void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
    }

    public final void reset() {
        this.failed = false;
    }
}
