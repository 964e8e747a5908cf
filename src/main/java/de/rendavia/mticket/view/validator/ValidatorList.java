/*
 * Holds a field's validators in order and runs them as one check, keeping the message of the first
 * that fails. validateInput stores that message and sets per-validator error flags, which
 * hasValidationError reads and reset clears. getValidatorErrorMessage fills the field's value into
 * the stored message, and the lookup helpers find validators by class or name.
 */
package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.view.viewtypes.ViewType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ValidatorList extends ArrayList<Validator>
{
    private static final long serialVersionUID = -5404784540318075538L;
    private static final String TAG = "ValidatorList";
    /**
     * Token inside a message that is replaced by the field's current value when the message is
     * read.
     */
    private static final String VALUE_PLACEHOLDER = "%value%";

    private String mValidatorErrorMessage; // set if validations fail

    public String getValidatorErrorMessage(ViewType viewType)
    {
        if (mValidatorErrorMessage != null && mValidatorErrorMessage.contains(VALUE_PLACEHOLDER))
        {
            String value = viewType.getValueToValidate(true);
            if (value == null) value = "";
            // The substituted text is stored back, so the token is filled once with the value at
            // first read; later reads return that text unchanged until a new message is set.
            mValidatorErrorMessage = mValidatorErrorMessage.replace(VALUE_PLACEHOLDER, value);
        }

        return mValidatorErrorMessage;
    }

    public boolean validateInput(ViewType viewType, boolean disableValidation)
    {
        // Stops at the first failure: later validators do not run, so their flags keep whatever an
        // earlier run left until reset clears them.
        for (int i = 0; i < size(); i++)
        {
            Validator uv = get(i);
            if (!uv.isValid(viewType, disableValidation))
            {
                setErrorMessage(uv.getErrorMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * True if any validator failed on its own latest run, which may be older than the last
     * validateInput call.
     */
    public boolean hasValidationError()
    {
        for (int i = 0; i < size(); i++)
        {
            Validator uv = get(i);
            if (uv.hasError())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * remove all flags for hasError and reset message
     */
    public void reset()
    {
        // Clearing the message and every flag together puts the list back to its state before any
        // validation.
        setErrorMessage(null);
        for (int i = 0; i < size(); i++)
        {
            Validator uv = get(i);
            uv.setHasError(false);
        }

    }

    public <T extends Validator> T getValidatorByClass(Class<T> clazz)
    {
        for (int i = 0; i < size(); i++)
        {
            Validator uv = get(i);
            // Exact class match, so an instance of a subclass is not returned, unlike
            // getValidatorListByClass.
            if (uv.getClass().equals(clazz))
            {
                return (T) uv;
            }
        }
        return null;
    }

    public <T extends Validator> List<T> getValidatorListByClass(Class<T> clazz)
    {
        List<T> validatorList = new ArrayList<T>();
        for (int i = 0; i < size(); i++)
        {
            Validator uv = get(i);
            LogCat.v(TAG, "valiClass =" + uv.getClass());
            // isAssignableFrom also accepts subclasses of clazz, so the result can hold several
            // related validator types.
            if (clazz.isAssignableFrom(uv.getClass()))
            {
                validatorList.add((T) uv);
                LogCat.i(TAG, "isInstance = true");
            }
        }

        return validatorList;
    }

    public <T extends Validator> T getValidatorByName(String validationName)
    {
        for (int i = 0; i < size(); i++)
        {
            Validator uv = get(i);
            // Calling equals on validationName means validators whose name is null never match.
            if (validationName.equals(uv.getName()))
            {
                return (T) uv;
            }
        }
        return null;
    }

    public int getValidatorIndexByClass(Class<? extends Validator> clazz)
    {
        for (int i = 0; i < size(); i++)
        {
            Validator uv = get(i);
            if (uv.getClass().equals(clazz))
            {
                return i;
            }
        }
        // -1 when no validator has exactly that class.
        return -1;
    }

    /**
     * @param validationList the date validators to filter
     * @param selectMinValidations if <b>true</b> all validations defining a min date will be taken. Otherwise all with max date.
     * @return list of all validations which are relevant for min date/max date, sorted.
     */
    public static List<DateValidator> filterAndOrderDateValidators(List<DateValidator> validationList,
            boolean selectMinValidations)
    {
        List<DateValidator> relevantValidators = new ArrayList<DateValidator>(validationList.size());
        for (DateValidator df : validationList)
        {
            // Each validator is tested only against the requested bound, so one reporting both min
            // and max is added once.
            if (selectMinValidations && df.isMin())
            {
                relevantValidators.add(df);
            }
            if (!selectMinValidations && df.isMax())
            {
                relevantValidators.add(df);
            }

        }

        // Order comes from DateValidatorComperator; the input list itself is left unsorted.
        Collections.sort(relevantValidators, new DateValidatorComperator());
        return relevantValidators;
    }

    public void setErrorMessage(String message)
    {
        mValidatorErrorMessage = message;
    }
}
