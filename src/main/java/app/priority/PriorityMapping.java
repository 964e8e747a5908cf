/*
 * Converts Priority constants to the ints 0, 1 and 2 and back, using two maps filled once in the
 * static initializer. A miss throws instead of returning a default: IllegalStateException from
 * toValue, IllegalArgumentException from fromValue.
 */
package app.priority;

import android.util.SparseArray;

import java.util.HashMap;

import n3.Priority;

public final class PriorityMapping {

    public static int toValue(Priority priority) {
        final Integer priorityValue = valueByPriority.get(priority);

        if (priorityValue == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }

        return priorityValue;
    }

    public static Priority fromValue(int value) {
        final Priority priority = priorityByValue.get(value);

        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }

        return priority;
    }

    private static SparseArray<Priority> priorityByValue;
    private static HashMap<Priority, Integer> valueByPriority;

    static {
        priorityByValue = new SparseArray<>();
        valueByPriority = new HashMap<>();

        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);

        for (final Priority pri : valueByPriority.keySet()) {
            // Deriving the reverse map from the forward one keeps both tables in step;
            // SparseArray.append still sorts keys correctly when HashMap order is not ascending.
            priorityByValue.append(valueByPriority.get(pri), pri);
        }
    }
}
