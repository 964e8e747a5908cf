/*
 * Field whose row is an empty frame and which carries a string value. Clicks and view updates do
 * nothing. The value is written to JSON only when private data is included. It survives recreation
 * through a Bundle key built from this class and a constant tag.
 */
package app.product.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.field.FieldHandle;
import com.google.gson.JsonObject;
import de.rendavia.mticket.model.product.BaseLayoutField;
import ui.row.RowView;
import ui.row.ViewGroupRow;

public final class SavedValueFragment extends BaseField {
    private static final String originValueKey = SavedValueFragment.class.getName() + ".TAG_ORIGIN_VALUE";

    public SavedValueFragment(FieldHandle block) {
        super(block);
    }

    @Override
    protected final RowView createView(LayoutInflater inflater, BaseLayoutField field) {
        FrameLayout frameLayout = new FrameLayout(getContext3());
        return new ViewGroupRow(frameLayout);
    }

    @Override
    protected final void handleClick(RowView view) {
    }

    @Override
    public final void writeToJson(JsonObject json, boolean forApi, boolean excludePrivate) {
        // The value counts as private, so it is left out whenever excludePrivate is set.
        if (!excludePrivate) {
            putStringValue(json, getValue());
        }
    }

    @Override
    public final void restoreState(Bundle saved) {
        String originValue = saved.getString(buildStorageKey(SavedValueFragment.class, originValueKey));
        // A missing key leaves the current value untouched rather than clearing it.
        if (originValue != null) {
            setStoredValue(originValue);
        }
    }

    @Override
    public final void saveState(Bundle outState) {
        // A null value is not saved, which matches restore skipping a missing key.
        if (getValue() != null) {
            outState.putString(buildStorageKey(SavedValueFragment.class, originValueKey), getValue());
        }
    }

    @Override
    protected final void updateViewState(RowView view, String value, int currentState) {
    }
}
