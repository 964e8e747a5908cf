/*
 * An ordered list of validators for one field that stops at the first failure and keeps that
 * validator's message text, which formatMessage later fills in with the field value. Helpers pick
 * out date validators and sort them by bound.
 */
package app.validation;

import app.product.ui.BaseField;

import de.rendavia.mticket.common.Logger;

import java.util.ArrayList;
import java.util.Collections;

public final class ValidatorList extends ArrayList<Validator> {
    private String lastFailedFieldName;

    /**
     * With true it keeps minimum validators, otherwise maximum ones, then sorts them in ascending
     * order: bounds 300 and 100 come back as 100, 300. Every element must be a DateValidator.
     */
    public static ArrayList filterDateValidators(final ArrayList list, final boolean b) {
        final ArrayList list2 = new ArrayList(list.size());
        for (final DateValidator validator : (ArrayList<DateValidator>) list) {
            if (b && validator.isMinDate()) {
                list2.add(validator);
            }
            if (!b && validator.isMaxDate()) {
                list2.add(validator);
            }
        }
        Collections.sort(list2, new ValidatorDateComparator());
        return list2;
    }

    public final String formatMessage(final BaseField baseField) {
        if (this.lastFailedFieldName != null && this.lastFailedFieldName.contains("%value%")) {
            String display = baseField.getDisplayValue(true);
            if (display == null) {
                display = "";
            }
            // The replaced text is stored back, so later calls return it unchanged.
            this.lastFailedFieldName = this.lastFailedFieldName.replace("%value%", display);
        }
        return this.lastFailedFieldName;
    }

    /**
     * Returns the index of the first NotValidator, or -1 when the list has none.
     */
    public final int indexOfNotValidator() {
        for (int i = 0; i < this.size(); ++i) {
            if (this.get(i).getClass().equals(NotValidator.class)) {
                return i;
            }
        }
        return -1;
    }

    public final ArrayList getDateValidators() {
        final ArrayList list = new ArrayList();
        for (int i = 0; i < this.size(); ++i) {
            final Validator validator = this.get(i);
            validator.getClass().toString();
            int n = Logger.NONE;
            if (DateValidator.class.isAssignableFrom(validator.getClass())) {
                list.add(validator);
            }
        }
        return list;
    }

    public final void reset() {
        this.lastFailedFieldName = null;
        for (int i = 0; i < this.size(); ++i) {
            this.get(i).reset();
        }
    }

    public final boolean validate(final BaseField baseField, final boolean b) {
        for (int i = 0; i < this.size(); ++i) {
            final Validator validator = (Validator) this.get(i);
            // Later validators are not run, so their failed flags keep whatever state they had
            // before; only reset clears lastFailedFieldName.
            if (!validator.validate(baseField, b)) {
                this.lastFailedFieldName = validator.getFieldName();
                return false;
            }
        }
        return true;
    }
}
