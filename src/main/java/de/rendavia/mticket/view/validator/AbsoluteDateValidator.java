package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.view.viewtypes.ViewType;

import java.util.Date;

/**
 * Checks an input date against a fixed min or max bound; the boundary date itself passes.
 */
public class AbsoluteDateValidator extends DateValidator {
    public static final String TYPE_MIN_DATE = "min_date";
    public static final String TYPE_MAX_DATE = "max_date";

    private final String mType;

    public AbsoluteDateValidator(ViewType viewType, String type, String errorMessage, Date validationDate) {
        super(viewType, errorMessage, validationDate);
        mType = type;
    }

    @Override
    protected boolean validateInputDate(Date inputDate) {
        if(isMin()) {
            // valid if the input is equal or belongs to a later date
            return getValidationDate().getTime() > inputDate.getTime() ? false : true;
        }
        if(isMax()) {
            // valid if the input is equal or belongs to an earlier date
            return getValidationDate().getTime() < inputDate.getTime() ? false : true;
        }

        // Any other type accepts every date.
        return true;
    }

    @Override
    public boolean isMin() {
        return TYPE_MIN_DATE.equals(mType);
    }

    @Override
    public boolean isMax() {
        return TYPE_MAX_DATE.equals(mType);
    }
}
