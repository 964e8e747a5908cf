/*
 * Holds its own copy of a list together with an index; equals, hashCode and matches look only at
 * the items, so entries with equal items but different indexes are equal.
 */
package ui.selection;

import java.util.ArrayList;

final class IndexedList {
    private final ArrayList items;
    private final int index;

    IndexedList(int index, ArrayList items) {
        this.items = new ArrayList(items);
        this.index = index;
    }

    ArrayList getItems() {
        return this.items;
    }

    int getIndex() {
        return this.index;
    }

    boolean matches(ArrayList list) {
        return this.items.equals(list);
    }

    public boolean equals(Object o) {
        return !(o instanceof IndexedList) ? false : this.items.equals(((IndexedList)o).items);
    }

    public int hashCode() {
        return this.items.hashCode();
    }

    public String toString() {
        return "{ " + this.items + " }";
    }
}
