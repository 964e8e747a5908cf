/*
 * Passes only when the field's value equals the value of another field with the given name in the
 * same block. A missing value on either side counts as an empty string, so two empty fields match.
 * If no field with that name exists, validation fails.
 */
package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;

public class EqualToValidator extends Validator {

    private static final String TAG = "EqualToValidator";

    private final String mEqualFieldName;

    public EqualToValidator(ViewType viewType, String errorMessage, String equalToFieldName) {
        super(viewType, errorMessage);
        mEqualFieldName = equalToFieldName;
    }

    @Override
    public boolean onValidate(ViewType viewType, boolean validateWaitingData) {
        final LayoutFieldManager equalField;
        equalField = viewType.getLayoutFieldManager().getBlock().getFieldByName(mEqualFieldName);
        if (equalField != null) {
            String currentValue = viewType.getValueToValidate(validateWaitingData);
            if (currentValue == null) {
                currentValue = "";
            }
            // The other field's value is always read without waiting data, whatever flag this
            // field uses.
            String confirmationValue = equalField.getViewType().getValueToValidate(false);

            if (confirmationValue == null) {
                confirmationValue = "";
            }

            return currentValue.equals(confirmationValue);
        }
        return false;
    }
}
