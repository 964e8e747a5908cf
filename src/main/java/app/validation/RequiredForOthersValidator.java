/*
 * Requires the context field to be filled only while the selectable switch of its block is
 * selected.
 */
package app.validation;

import app.product.ui.BaseField;
import app.product.ui.Selectable;

import de.rendavia.mticket.common.Logger;

public final class RequiredForOthersValidator extends Validator {
    public RequiredForOthersValidator(final BaseField baseField, final String s) {
        super(baseField, s);
    }

    @Override
    public final boolean check(final BaseField baseField, final boolean b) {
        // A true flag passes at once; a missing switch is logged and also passes.
        if (b) {
            return true;
        }
        // Uses the field given at construction, not the argument, for both the switch lookup and
        // the emptiness test.
        final Selectable switchField = this.getContext().getBlock().getBlockView().getSelectable();
        if (switchField == null) {
            Logger.logError("RequiredForOthersValidator", "could not find switch");
            return true;
        }
        return !switchField.isSelected() || !this.getContext().isEmpty2(b);
    }
}
