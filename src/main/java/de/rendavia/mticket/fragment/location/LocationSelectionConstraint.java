/*
 * Keeps a list of selected locations capped at max, which starts at 1, as does min. add and addAll
 * append only while the count is below max, remove and clear shrink the list with no checks, and
 * min is only stored and returned.
 */
package de.rendavia.mticket.fragment.location;

import de.rendavia.mticket.model.location.BaseLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectionConstraint {

    private int max = 1;
    private int min = 1;
    private final ArrayList<BaseLocation> mSelection = new ArrayList<BaseLocation>();

    public int selectedSize() {
        return mSelection.size();
    }

    public boolean add(BaseLocation location) {

        if (selectedSize() < max) {
            mSelection.add(location);
            return true;
        }
        return false;
    }

    public void addAll(List<BaseLocation> selection) {

        // The loop stops on a null list, on reaching max, or at the input's end, and skips
        // locations already selected; with max 3 and A selected, input [A, B, C] adds B and C.
        for(int i = 0; selection != null && selectedSize() < max && i < selection.size(); i++) {
            if(!mSelection.contains(selection.get(i)))
                mSelection.add(selection.get(i));
        }
    }

    public void clear() {

        mSelection.clear();
    }

    public void remove(BaseLocation location) {

        mSelection.remove(location);
    }

    public boolean hasSpace() {
        return selectedSize() < max;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public ArrayList<BaseLocation> getSelection() {

        return mSelection;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
