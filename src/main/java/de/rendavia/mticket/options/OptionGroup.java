/*
 * A named group of option items read from JSON, with display-name and item-list handling added on
 * top. After parsing, resolveName stores a display name that getName prefers over the raw name.
 * getItems cleans the parsed list on demand, while setItems marks a list as already clean so
 * getItems returns it untouched. getItem, isVisible and toString all go through getItems.
 */
package de.rendavia.mticket.options;

import android.content.res.Resources;

import com.google.gson.annotations.SerializedName;

import de.rendavia.mticket.helper.ResourceUtils;
import de.rendavia.mticket.options.items.BaseOptionItem;
import de.rendavia.mticket.session.MobileShopAuthType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class OptionGroup {
    private static final String TAG = "OptionGroup";

    @SerializedName("name")
    private String name;

    @SerializedName("items")
    private List<BaseOptionItem> items;

    // transient: those attributes will not be included in json serialization.
    private transient CharSequence mtResolvedName;
    /**
     * Becomes true only in setItems, and tells getItems to skip its null cleanup.
     */
    private transient boolean mtFiltered = false;

    public OptionGroup() {
        items = new ArrayList<>();
    }

    public void resolveName(Resources res) {
        mtResolvedName = ResourceUtils.resolveStringOrCopy(res, name);
    }

    /**
     * @return property items. Some invalid entries might be removed in the process.
     */
    public List<BaseOptionItem> getItems() {
        List<BaseOptionItem> is = items;
        // The cleanup edits the stored list in place, so later reads see the same trimmed list;
        // for example [a, null, b] becomes [a, b].
        if (!mtFiltered) {
            // replace a missing list with an empty one to avoid null pointer exceptions.
            if (is == null) {
                is = new ArrayList<>();
                items = is;
            } else {
                // remove null entries
                Iterator<BaseOptionItem> i = is.iterator();
                while (i.hasNext()) {
                    BaseOptionItem item = i.next();
                    if (item == null) {
                        i.remove();
                    }
                }
            }
        }
        return is;
    }

    public BaseOptionItem getItem(int position) {
        List<BaseOptionItem> is = getItems();
        // A position at or past the end gives null; a negative position reaches get and throws
        // IndexOutOfBoundsException.
        if (is.size() > position) {
            return is.get(position);
        }

        return null;
    }

    public boolean isVisible(MobileShopAuthType mobileShopAuthType) {
        // A group counts as visible when at least one of its items is; an empty group is hidden.
        for (BaseOptionItem item : getItems()) {
            if (item.isVisible(mobileShopAuthType)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof OptionGroup)) {
            return false;
        }

        OptionGroup other = (OptionGroup) obj;
        // Compares the raw name, not the resolved one, and compares the item lists element by
        // element.
        return Objects.equals(this.name, other.name) && Objects.equals(this.items, other.items);
    }

    @Override
    public String toString() {
        // Goes through getItems, so printing a group also drops null items from it.
        return "OptionGroup{"
                + "header=" + name
                + " items=" + getItems()
                + '}';
    }

    public CharSequence getName() {
        CharSequence resolved = mtResolvedName;
        return resolved == null ? name : resolved;
    }

    /**
     * Returns the raw name from JSON, while getName returns the resolved text when there is one.
     */
    public String name() {
        return name;
    }

    public void setItems(List<BaseOptionItem> items) {
        this.items = items;
        this.mtFiltered = true;
    }

    public void setName(String name) {
        this.name = name;
    }
}
