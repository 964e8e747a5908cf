/*
 * Rejects an empty field only while its block's personalization switch reports personalized, and
 * passes in every other case.
 */
package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.view.viewtypes.IViewTypePersonalizationSwitch;
import de.rendavia.mticket.view.viewtypes.ViewType;

public class RequiredForOthersValidator extends Validator
{
    public static final String TAG = "RequiredForOthersValidator";

    public RequiredForOthersValidator(ViewType viewType, String errorMessage)
    {
        super(viewType, errorMessage);
    }

    @Override
    public boolean onValidate(ViewType viewType, boolean disableValidation)
    {
        if (disableValidation)
        {
            return true;
        }
        // Reads the field this validator was built with, not the viewType argument, through that
        // field's manager and block.
        IViewTypePersonalizationSwitch persoSwitch = getViewType().getLayoutFieldManager().getBlock().getPersoSwitch();

        if (persoSwitch != null)
        {
            if (persoSwitch.isPersonalized() && getViewType().isEmpty(disableValidation))
            {
                return false;
            }
        }
        else
        {
            // A block without a switch only logs an error, and the field then counts as valid.
            LogCat.e(TAG, "could not find switch");
        }
        return true;
    }

}
