/*
 * Base for field checks: subclasses supply onValidate, while isValid wraps it to keep an error
 * flag that lists read back later, beside a changeable message and an optional name.
 */
package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.view.viewtypes.ViewType;

public abstract class Validator
{
    private boolean mHasError = false;

    private final String mName;
    private final ViewType mViewType;

    private String mMessage;

    public Validator(ViewType viewType, String errorMessage)
    {
        // Leaves the name null, so lookups by name never return a validator built this way.
        this(null, viewType, errorMessage);
    }

    public Validator(String name, ViewType viewType, String errorMessage)
    {
        this.mName = name;
        this.mViewType = viewType;
        this.mMessage = errorMessage;
    }

    public abstract boolean onValidate(ViewType viewType, boolean disableValidation);

    /**
     * Final so every check clears the error flag before running and sets it only on failure; the
     * flag therefore reflects the latest call alone.
     */
    public final boolean isValid(ViewType viewType, boolean disableValidation)
    {
        setHasError(false);
        boolean valid = onValidate(viewType, disableValidation);
        if (!valid)
        {
            setHasError(true);
            return false;
        }
        return true;
    }

    public String getErrorMessage()
    {
        return mMessage;
    }

    public String getName()
    {
        return mName;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.mMessage = errorMessage;
    }

    /**
     * @return the viewType
     */
    public ViewType getViewType()
    {
        return mViewType;
    }

    /**
     * @return the hasError
     */
    public boolean hasError()
    {
        return mHasError;
    }

    /**
     * @param hasError the hasError to set
     */
    public void setHasError(boolean hasError)
    {
        this.mHasError = hasError;
    }

}
