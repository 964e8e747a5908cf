/*
 * Orders date validators by their validation dates, earliest first; both dates must be non-null.
 */
package de.rendavia.mticket.view.validator;

import java.util.Comparator;

public class DateValidatorComperator implements Comparator<DateValidator> {

    @Override
    public int compare(DateValidator lhs, DateValidator rhs) {
        return lhs.getValidationDate().compareTo(rhs.getValidationDate());
    }

}
