/*
 * Date validator whose bound is a fixed date, applied as a minimum or a maximum depending on the
 * range type string.
 */
package app.validation;

import app.product.ui.BaseField;

import java.util.Date;

public final class DateRangeValidator extends DateValidator {
    private final String rangeType;

    public DateRangeValidator(final BaseField baseField, final String rangeType, final String s, final Date date) {
        super(baseField, s, date);
        this.rangeType = rangeType;
    }

    @Override
    public final boolean isMaxDate() {
        return "max_date".equals(this.rangeType);
    }

    @Override
    public final boolean isMinDate() {
        return "min_date".equals(this.rangeType);
    }

    protected final boolean checkDate(final Date date) {
        // Both bounds are inclusive: with a bound of 1000 ms, a value of 1000 passes either way.
        // An unknown range type passes everything.
        return (!this.isMinDate() || this.getDate().getTime() <= date.getTime()) && (!this.isMaxDate() || this.getDate().getTime() >= date.getTime());
    }
}
