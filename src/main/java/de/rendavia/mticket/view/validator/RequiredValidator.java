/*
 * Fails exactly when the field reports itself empty, passing the disable flag on to that emptiness
 * check.
 */
package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.view.viewtypes.ViewType;

public class RequiredValidator extends Validator
{
    public RequiredValidator(ViewType vt, String errorMsg)
    {
        super(vt, errorMsg);
    }

    @Override
    public boolean onValidate(ViewType viewType, boolean disableValidation)
    {
        return !viewType.isEmpty(disableValidation);
    }

}
