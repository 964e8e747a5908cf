/*
 * Makes a field required when another field of the same block, looked up by name, holds text in
 * which the pattern is found; any value already set passes at once.
 */
package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequiredIfValidator extends Validator
{

    /**
     * Used with find(), so a match anywhere in the compared value counts, not only a match of the
     * whole text.
     */
    Pattern mPattern;
    private final String mEqualFieldName;

    public RequiredIfValidator(ViewType viewType, String errorMessage, Pattern pattern, String equalFieldName)
    {
        super(viewType, errorMessage);

        mPattern = pattern;
        mEqualFieldName = equalFieldName;
    }

    @Override
    public boolean onValidate(ViewType viewType, boolean disableValidation)
    {
        String value = viewType.getValueToValidate(disableValidation);

        // a value is already set -> valid
        if (value != null)
        {
            return true;
        }

        // If no field in the block has that name, the check fails, whatever the compared field
        // would have held.
        LayoutFieldManager comparedFieldMgr = viewType.getLayoutFieldManager().getBlock().getFieldByName(mEqualFieldName);
        if (comparedFieldMgr != null)
        {

            String equalCompareValue = comparedFieldMgr.getViewType().getValueToValidate(disableValidation);
            if (equalCompareValue == null)
            {
                // A missing compared value is searched as empty text, so a pattern that can match
                // the empty string still makes this field required.
                equalCompareValue = "";
            }

            // a value is required if the compared field matches the pattern
            Matcher matcher = mPattern.matcher(equalCompareValue);
            // Example: pattern yes against the text yes please is found, so this empty field is
            // invalid; against no it is not found, so the field passes.
            return !matcher.find();
        }
        return false;
    }

}
