/*
 * Base for validators that parse a field's text as a date and hand it to a subclass check against
 * a fixed validation date. Text with a time is tried first, then a date-only form; text that
 * parses as neither passes validation.
 */
package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.view.viewtypes.ViewType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateValidator extends Validator {

    private static final String TAG = "DateValidator";

    /**
     * Date-only form; such input parses to midnight of that day.
     */
    public static final SimpleDateFormat SERVER_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat APP_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final Date mValidationDate;

    public DateValidator(ViewType viewType, String errorMessage, Date validationDate) {
        super(viewType, errorMessage);
        mValidationDate = validationDate;
    }

    @Override
    public boolean onValidate(ViewType viewType, boolean validateWaitingData) {
        // No value means nothing to check, so the field passes.
        String date = viewType.getValueToValidate(validateWaitingData);
        if (date == null) {
            return true;
        }

        Date inputDate = null;
        try {
            // Tried first because the date-only pattern would also accept a string with a time and
            // ignore the rest.
            inputDate = APP_DATE_FORMAT.parse(date);
        } catch (ParseException e1) {
            try {
                inputDate = SERVER_DATE_FORMAT.parse(date);
            } catch (ParseException e) {
                // unparsable dates are treated as valid
                return true;
            }
        }

        if(inputDate == null) {
            return true;
        }

        // Subclasses decide validity by comparing the parsed date with getValidationDate.
        return validateInputDate(inputDate);
    }

    public Date getValidationDate() {
        return mValidationDate;
    }

    protected abstract boolean validateInputDate(Date inputDate);

    public abstract boolean isMin();

    public abstract boolean isMax();
}
