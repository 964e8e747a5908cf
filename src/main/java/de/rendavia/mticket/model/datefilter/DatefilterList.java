package de.rendavia.mticket.model.datefilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

/**
 * This class filters dates (or rather: day ranges within given calendar date boundaries) based on
 * filters implementing {@link Datefilter}.
 *
 * <p/>The following is guaranteed when using one or more filters implementing {@link Datefilter}
 * with this class:
 * <ul>
 * <li>Valid objects will have: {@code lowerMillis <= upperMillis}
 * <li>Invalid objects will have: {@code lowerMillis > upperMillis},
 * <li><b>BUT ONLY IF</b> {@link #getLimits(Calendar,Calendar)} gives factual limits -- meaning
 * filters never decrease the lower limit or increase the upper limit!
 * </ul>
 *
 */
public class DatefilterList {

    private static final String TAG = DatefilterList.class.getSimpleName();

    private static final long serialVersionUID = -4555267228863898988L;

    /**
     * A {@link SimpleDateFormat} that may be used by subclasses.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", Locale.US);

    private final ArrayList<Datefilter> mFilters = new ArrayList<Datefilter>();

    /**
     * Default constructor.
     */
    public DatefilterList() {

    }

    /**
     * Constructor that uses the specified filters.
     *
     * @param filters The {@link Datefilter}s to use.
     */
    public DatefilterList(final Collection<? extends Datefilter> filters) {
        mFilters.addAll(filters);
    }

    /**
     * Add the specified filter to this list.
     *
     * @param filter The filter to add.
     *
     * @return {@code true}, if the filter was added successfully, {@code false} otherwise.
     */
    public boolean add(final Datefilter filter) {
        return mFilters.add(filter);
    }

    /**
     * Remove all filters.
     */
    public void clear() {
        mFilters.clear();
    }

    /**
     * Removes the given filter from this list.
     *
     * @param filter The {@link Datefilter} to be removed.
     *
     * @return Whether the filter was actually removed or not, e.g. {@code false} if the given
     * filter was not part of the filter list.
     */
    public boolean remove(final Datefilter filter) {
        return mFilters.remove(filter);
    }

    /**
     * Removes the filter at the specified position.
     *
     * @param index The index to use
     *
     * @return The filter that was removed.
     */
    public Datefilter remove(final int index) {
        return mFilters.remove(index);
    }

    /**
     * Updates the two passed {@link Calendar} instances to hold the upper/lower date boundary
     * (as long as the specified period is valid)
     *
     * @param lower The {@link Calendar} instance holding the lower boundary; will be updated.
     * @param upper The {@link Calendar} instance holding the upper boundary; will be updated.
     *
     * @return Whether a valid period is still remaining or not.
     */
    public boolean getLimits(final Calendar lower, final Calendar upper) {
        // These hold the limits from the previous pass and are used to detect illegal widening and
        // to decide whether gap filters must run again.
        long upperLimitMillis = upper.getTimeInMillis();
        long lowerLimitMillis = lower.getTimeInMillis();

        // Filters run in list order; each one narrows both limits before the next one sees them.
        final ArrayList<Datefilter> filtersOrig = mFilters;
        final int count = filtersOrig.size();

        int index = 0;
        int firstSlowIndex = -1;
        for (; index < count; ++index) {
            final Datefilter filter = filtersOrig.get(index);
            // Records the first gap-producing filter; only filters from there on are re-run after
            // a limit changes.
            if (firstSlowIndex < 0 && filter.canHaveGaps()) {
                firstSlowIndex = index;
            }

            if (!filter.modifyLower(lower, upperLimitMillis)) {
                return false;
            }
            long newLowerLimitMillis = lower.getTimeInMillis();
            // Filters may only narrow the range; widening would break the lower <= upper guarantee
            // for valid results.
            if (newLowerLimitMillis<lowerLimitMillis) {
                // modifyLower() must not decrease our lower limit
                throw new IllegalStateException(filter.getClass()
                        + " decreased lower limit");
            }
            if (newLowerLimitMillis > upperLimitMillis) {
                return false;
            }

            if (!filter.modifyUpper(upper, newLowerLimitMillis)) {
                return false;
            }
            long newUpperLimitMillis = upper.getTimeInMillis();
            if (newUpperLimitMillis>upperLimitMillis) {
                // modifyUpper() must not increase our upper limit
                throw new IllegalStateException(filter.getClass()
                        + " increased upper limit");
            }
            if (newLowerLimitMillis > newUpperLimitMillis) {
                return false;
            }

            // a changed limit may invalidate earlier gap-producing filters, so re-run from there
            if (firstSlowIndex >= 0 && index > firstSlowIndex
                    && (upperLimitMillis!=newUpperLimitMillis
                        || lowerLimitMillis!=newLowerLimitMillis)) {
                // Minus one because the loop increments; re-running continues until a full pass
                // leaves both limits unchanged.
                index = firstSlowIndex - 1;
            }
            lowerLimitMillis = newLowerLimitMillis;
            upperLimitMillis = newUpperLimitMillis;
        }

        return true;
    }

    /*
     * @see de.rendavia.mticket.model.datefilter.Datefilter#contains(long)
     */
    public boolean contains(final long timeMillis) {
        // All filters must accept the time; an empty list accepts every time.
        final ArrayList<Datefilter> filtersOrig = mFilters;
        final int filterCount = filtersOrig.size();
        for (int i = 0; i < filterCount; ++i) {
            final Datefilter filter = filtersOrig.get(i);
            if (!filter.contains(timeMillis)) {
                return false;
            }
        }

        return true;
    }
}
