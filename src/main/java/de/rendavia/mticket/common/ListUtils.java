package de.rendavia.mticket.common;

import de.rendavia.mticket.model.product.BaseLayoutBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A utils class for Lists.
 */
public class ListUtils {
    private ListUtils() {

    }

    /**
     * Checks, if the given list is null or empty.
     *
     * @param list The list to check.
     * @return Returns true, if the list is null or empty, otherwise false.
     */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }

    /**
     * Throws on a null list. Returns true when the list is empty or every block has null or empty
     * fields.
     */
    public static boolean isLayoutBlockListEmpty(List<BaseLayoutBlock> layoutBlocks) {
        for (BaseLayoutBlock layoutBlock : layoutBlocks) {
            if (!isListEmpty(layoutBlock.getFields())) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return an unmodifiable List composed of the specified items.
     */
    public static <T> List<T> unmodifiable(T... items) {
        final int length = items.length;
        if (length == 0) {
            // The shared immutable empty list is returned.
            return Collections.emptyList();
        }

        // Copied, so later changes to the varargs array don't show through.
        final List<T> newList = new ArrayList<T>(length);
        newList.addAll(Arrays.asList(items));
        return Collections.unmodifiableList(newList);
    }

    /**
     * @return a ArrayList composed of the specified items.
     */
    public static <T> ArrayList<T> list(T... items) {
        final int length = items.length;
        if (length == 0) {
            return new ArrayList<T>();
        }

        final ArrayList<T> newList = new ArrayList<T>(length);
        newList.addAll(Arrays.asList(items));
        return newList;
    }

    /**
     * Returns the argument itself when it is non-null; the empty fallbacks are immutable.
     */
    public static <T> Collection<T> safe(Collection<T> collection) {
        return collection == null ? Collections.<T>emptyList() : collection;
    }

    public static <T> List<T> safe(List<T> collection) {
        return collection == null ? Collections.<T>emptyList() : collection;
    }

    public static <T> Set<T> safe(Set<T> set) {
        return set == null ? Collections.<T>emptySet() : set;
    }

    public static <K, V> Map<K, V> safe(Map<K, V> map) {
        return map == null ? Collections.<K, V>emptyMap() : map;
    }

    /**
     * @param wholeList     The list, that should be chopped.
     * @param desiredSize   The desired sub lists size. The last element in the list maybe smaller than this size.
     *                      Desired size should be 1 or greater.
     * @param <T>           List type.
     * @return Returns the chopped sub lists in a nested list. If the given list is null, an empty nested list will be returned.
     */
    public static <T> List<List<T>> chopList(List<T> wholeList, int desiredSize) {
        List<List<T>> nestedList = new ArrayList<>();
        if (desiredSize < 1) {
            throw new IllegalArgumentException("desiredSize must be 1 or greater");
        }

        if (wholeList == null) {
            return nestedList;
        }

        for (int i = 0; i < wholeList.size(); i+= desiredSize) {
            int endOfSubListIndex = i + desiredSize;
            List<T> subList = wholeList.subList(i, Math.min(endOfSubListIndex, wholeList.size()));
            nestedList.add(subList);
        }

        return nestedList;
    }

    /**
     * @param list The list that is filled with the given object.
     * @param object The object that is filled into the list.
     * @param amount The amount of objects that are filled into the list.
     */
    public static <T> void fillList(List<T> list, T object, int amount) {
        // Inserts at the front each time, shifting existing elements to the end after amount
        // copies of object.
        for (int i = 0; i < amount; i++) {
            list.add(i, object);
        }
    }


    /**
     * Sorts the given list case-insensitively. Creates a copy of the list.
     *
     * @param list the list to sort
     * @return the sorted copy
     */
    public static List<String> sortList(List<String> list) {
        // Null elements throw a NullPointerException during the comparison.
        return sortList(list, (x, y) -> x.compareToIgnoreCase(y));
    }

    private static <T> List<T> sortList(List<T> list, Comparator<T> comparator) {
        // The copy keeps the caller's list unchanged.
        List<T> listCopy = new ArrayList(list);
        Collections.sort(listCopy, comparator);

        return listCopy;
    }
}
