/*
 * Gives each list item an id equal to the index it had when the id map was last built. Ids
 * therefore follow items instead of positions, which is what hasStableIds reports.
 */
package de.rendavia.mticket.view.draggablelistview;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

public class DraggableArrayAdapter<T> extends ArrayAdapter<T> {

    private static final int INVALID_ID = -1;
    private final HashMap<T, Integer> mIdMap = new HashMap<>();

    public DraggableArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);

        buildHashMap();
    }

    /**
     * Clears and refills the map from the current items. Equal items share one key, so the last
     * index wins. Items added later get no id until this runs again.
     */
    public void buildHashMap() {
        mIdMap.clear();
        for (int i = 0; i < getCount(); ++i) {
            mIdMap.put(getItem(i), i);
        }
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        T item = getItem(position);
        Integer id = mIdMap.get(item);
        return id != null ? id : INVALID_ID;
    }

    @Override
    public void remove(T object) {
        mIdMap.remove(object);
        super.remove(object);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
