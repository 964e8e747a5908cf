/*
 * Orders date validators by their bound date, earliest first; other types throw
 * ClassCastException.
 */
package app.validation;

import java.util.Comparator;

public final class ValidatorDateComparator implements Comparator {
    @Override
    public final int compare(final Object o, final Object o2) {
        return ((DateValidator) o).getDate().compareTo(((DateValidator) o2).getDate());
    }
}
