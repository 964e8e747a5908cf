/*
 * Settings for a counter row: an ordered list of CounterFormat thresholds, a TimeMapping, text
 * properties, a row weight and padding. formatTime picks a format for a millisecond value and
 * renders it with whole seconds taken from the TimeMapping. Equality and hashing cover all five
 * fields.
 */
package ticket.ui.header;

import java.util.List;
import java.util.ListIterator;
import ticket.element.CounterElement.CounterFormat;

public final class CounterUi implements RowStyle {
    /**
     * This list is scanned from its end, so its order decides which format wins when several
     * thresholds are met.
     */
    private final List<CounterFormat> sortedFormats;
    private final TimeMapping counterTiming;
    private final TextProperties textProperties;
    private final int rowWeight;
    private final androidx.compose.foundation.layout.PaddingValues padding;

    public CounterUi(List<CounterFormat> sortedFormats,
                     TimeMapping counterTiming,
                     TextProperties textProperties,
                     int rowWeight,
                     androidx.compose.foundation.layout.PaddingValues padding) {
        this.sortedFormats = sortedFormats;
        this.counterTiming = counterTiming;
        this.textProperties = textProperties;
        this.rowWeight = rowWeight;
        this.padding = padding;
    }

    @Override
    public int getRowWeight() {
        return rowWeight;
    }

    @Override
    public androidx.compose.foundation.layout.PaddingValues getPadding() {
        return padding;
    }

    /**
     * Returns text for a millisecond value. If a format qualifies, it applies that format's
     * pattern to counterTiming.secondsCeil of the value. If none qualifies, including when the
     * list is empty, it falls back to the bc helpers.
     */
    public String formatTime(long elapsedRealtime) {
        // Last format whose minimum duration has already been reached
        CounterFormat matched = null;
        // The iterator starts at size() and walks back, stopping at the last qualifying entry. For
        // example, with converted minimums 0, 60000 and 3600000 and an input of 90000, it checks
        // 3600000 (no) and then 60000 (yes), so the middle format is used.
        final ListIterator<CounterFormat> iterator = sortedFormats.listIterator(sortedFormats.size());
        while (iterator.hasPrevious()) {
            final CounterFormat format = iterator.previous();
            if (elapsedRealtime >= bc.b_2.i(format.getMinimumDuration())) {
                matched = format;
                break;
            }
        }
        if (matched != null) {
            // Whole seconds come from the TimeMapping, so Up and Down round the same input
            // differently before the pattern is applied; for example, 2300 becomes 2 under Up and
            // 3 under Down.
            return CounterKt.formatDuration(counterTiming.secondsCeil(elapsedRealtime), matched.getFormatPattern());
        } else {
            return bc.b_2.o(bc.d_2.k(elapsedRealtime, bc.e_2.MILLISECONDS));
        }
    }

    public TimeMapping getCounterTiming() {
        return counterTiming;
    }

    public TextProperties getTextProperties() {
        return textProperties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CounterUi)) return false;

        final CounterUi counterUi = (CounterUi) o;

        // All five fields must be non-null. List equality compares the formats element by element
        // in order.
        if (!sortedFormats.equals(counterUi.sortedFormats)) return false;
        if (!counterTiming.equals(counterUi.counterTiming)) return false;
        if (!textProperties.equals(counterUi.textProperties)) return false;
        if (rowWeight != counterUi.rowWeight) return false;
        return padding.equals(counterUi.padding);
    }

    @Override
    public int hashCode() {
        int result = sortedFormats.hashCode();
        result = 31 * result + counterTiming.hashCode();
        result = 31 * result + textProperties.hashCode();
        result = 31 * result + rowWeight;
        result = 31 * result + padding.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "CounterUi(" +
                "sortedFormats=" + sortedFormats +
                ", counterTiming=" + counterTiming +
                ", textProperties=" + textProperties +
                ", rowWeight=" + rowWeight +
                ", padding=" + padding +
                ")";
    }
}
