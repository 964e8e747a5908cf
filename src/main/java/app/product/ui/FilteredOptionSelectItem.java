/*
 * Option field that takes part in a chain of linked selects. When options load, it records each
 * option's nonzero count. When a selection is made, it sends the selected option's count to
 * registered listeners. When it is itself told a value through onValueChanged, it shows only the
 * options whose count equals that value, and a filter level of 0 shows every option.
 */
package app.product.ui;

import android.view.LayoutInflater;

import app.field.FieldHandle;
import de.rendavia.mticket.model.manifest.ListenerFilter;
import de.rendavia.mticket.model.manifest.ValueListener;
import eos.uptrade.ui_components.EosUiListItem;
import ui.row.ListItemRow;
import viewtype.FormFieldType;
import app.option.SelectOption;
import de.rendavia.mticket.model.product.BaseLayoutField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public final class FilteredOptionSelectItem extends OptionSelectItem implements ListenerFilter, ValueListener {

    /**
     * Count that visible options must match; 0 or below disables filtering.
     */
    private int filterLevel;
    /**
     * Option count per key, filled by loadOptions; options with count 0 are left out, and a
     * missing entry is later read as 0.
     */
    private final HashMap<String, Integer> countsByKey;
    private CopyOnWriteArraySet<ValueListener> listeners;

    public FilteredOptionSelectItem(final FieldHandle blockHost) {
        super(blockHost, "");
        this.filterLevel = 0;
        this.countsByKey = new HashMap<>();
        this.listeners = new CopyOnWriteArraySet<>();
    }

    /**
     * Runs only for form field types. Looks up the selected option's id in countsByKey and sends
     * that count, or 0 when absent, to each listener; e.g. a selection whose entry is 3 sends 3,
     * which a linked item then uses as its filter level.
     */
    private void notifyListeners() {
        if (getBlock().getFieldType() instanceof FormFieldType) {
            final String optionKey = getSelectedOption().getId();
            int optionFlags = 0;
            final Integer flags = this.countsByKey.get(optionKey);

            if (flags != null) {
                optionFlags = flags;
            }

            for (ValueListener listener: this.listeners) {
                listener.onValueChanged(optionFlags);
            }
        }
    }

    @Override
    protected final ListItemRow createView(final LayoutInflater inflater, final BaseLayoutField product) {
        final EosUiListItem view = new EosUiListItem(getContext3(), null, R.attr.listItemStyle);
        final ListItemRow item = new ListItemRow(view);
        final String lbl = product.getLabel();
        item.setRightText(lbl);
        item.setLeftIcon(getContext3().getResources().getDrawable(R.drawable.ic_cart_white_24dp));
        return item;
    }

    @Override
    protected final ArrayList loadOptions() {
        // super.loadOptions also stores the list as the cached options; counts are added here but
        // never removed, so a reload keeps older entries.
        ArrayList array = super.loadOptions();
        final Iterator it = array.iterator();
        while (it.hasNext()) {
            final SelectOption item = (SelectOption) it.next();
            if (item.getCount() != 0) {
                this.countsByKey.put(
                    item.getKey(),
                    item.getCount()
                );
            }
        }

        return array;
    }

    @Override
    public final List<SelectOption>
    getOptions() {
        List<SelectOption> values = super.getOptions();

        // Filters a fresh copy so the cached list keeps every option; e.g. with filter level 2 and
        // counts 0, 2 and 3, only the option counting 2 remains. Dialog indices come from this
        // filtered list.
        if (this.filterLevel > 0) {
            final List<SelectOption> filtered = new ArrayList<>(values.size());
            for (SelectOption option: values) {
                if (option.getCount() == this.filterLevel) {
                    filtered.add(option);
                }
            }
            values = filtered;
        }

        return values;
    }

    @Override
    public final void
    setSelectedOption(final SelectOption option) {
        super.setSelectedOption(option);
        // Clearing the selection sends nothing, so linked items keep their last filter level.
        if (option != null) {
            this.notifyListeners();
        }
    }

    @Override
    public final boolean
    accept(final ValueListener listener) {
        // Rejects null and self-registration; the set ignores duplicates and returns false for
        // them.
        if (listener != null && !listener.equals(this)) {
            return this.listeners.add(listener);
        }
        return false;
    }

    @Override
    public final void
    onValueChanged(final int updated) {
        // Equal values are ignored so an unchanged level does not trigger refreshDialog.
        if (updated != this.filterLevel) {
            this.filterLevel = updated;
            this.refreshDialog();
        }
    }

    @Override
    public final void
    setValueFromInput(final String key) {
        super.setValueFromInput(key);
        // The parent ignores a payload whose key matches no option, so listeners hear only when a
        // selection exists afterwards.
        if (this.getSelectedOption() != null) {
            this.notifyListeners();
        }
    }

}
