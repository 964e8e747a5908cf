/*
 * Clips a list of annotated ranges to a window from start to end. Entries that overlap the window
 * are kept and rebased so their bounds are relative to start and clamped inside the window.
 * overlaps decides membership, including how empty ranges at the window edges are treated.
 */
package app.text;

import java.util.ArrayList;
import java.util.List;

public final class TextRangeListUtils {
    public static final int ZERO = 0;

    static {
        new AnnotatedRange("", null, null, null);
    }

    public static final ArrayList clipRanges(List list, int start, int end) {
        int index = 0;
        // Checked before the null test, so an inverted window throws even for a null list.
        if (start > end) {
            String message = "start (" + start + ") should be less than or equal to end (" + end + ")";
            throw new IllegalArgumentException(message);
        }
        if (list == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList(list.size());
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            Object objGet = list.get(i2);
            // Every element must be an AnnotatedRange.Entry, otherwise the cast throws
            // ClassCastException.
            AnnotatedRange.Entry entry = (AnnotatedRange.Entry) objGet;
            if (overlaps(start, end, entry.getStart(), entry.getEnd())) {
                arrayList.add(objGet);
            }
        }
        ArrayList arrayList2 = new ArrayList(arrayList.size());
        int size2 = arrayList.size();
        while (index < size2) {
            AnnotatedRange.Entry entry2 = (AnnotatedRange.Entry) arrayList.get(index);
            // Clamps to the window, then shifts by start, keeping tag and scope. Example: for the
            // window 5..10, entry 3..8 becomes 0..3 and entry 7..12 becomes 2..5.
            arrayList2.add(new AnnotatedRange.Entry(entry2.getTag(), Math.max(start, entry2.getStart()) - start, Math.min(end, entry2.getEnd()) - start, entry2.getScope()));
            index++;
        }
        // No overlap yields null rather than an empty list.
        if (arrayList2.isEmpty()) {
            return null;
        }
        return arrayList2;
    }

    public static final boolean overlaps(int start, int end, int otherStart, int otherEnd) {
        // True if the interiors intersect, or if one range contains the other. An empty range on
        // the shared end only counts when both ranges are empty. Example: (0,5) with (5,5) is
        // false, (0,5) with (0,0) is true, and (3,3) with (3,3) is true.
        return Math.max(start, otherStart) < Math.min(end, otherEnd)
                || (start <= otherStart && otherEnd <= end && (end != otherEnd || (otherStart == otherEnd) == (start == end)))
                || (otherStart <= start && end <= otherEnd && (otherEnd != end || (start == end) == (otherStart == otherEnd)));
    }
}
