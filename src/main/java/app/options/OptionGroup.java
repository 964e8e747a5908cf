package app.options;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import app.util3.MiscUtils;

import de.rendavia.mticket.options.items.BaseOptionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

/**
 * A group of Items. The header is the group header text.
 */
public class OptionGroup {

    @SerializedName("name")
    private String header;

    @SerializedName("items")
    private List<BaseOptionItem> items = new ArrayList<BaseOptionItem>();


    /**
     * Marks that items were cleaned of null entries or replaced by an empty list, so it runs once.
     */
    private transient boolean resolved = false;

    /**
     * Transient. The resolved header text; while null, {@link #getDisplayText()} returns {@link #header}.
     */
    private transient CharSequence displayText;

    public final List<BaseOptionItem> getItems() {
        List<BaseOptionItem> result = items;
        if (!resolved) {
            // A JSON null for items is replaced by an immutable empty list, which later additions
            // cannot change.
            if (result == null) {
                result = Collections.emptyList();
                this.items = result;
            } else {
                // Removes null entries in place, which changes the list shared with equals and
                // hashCode.
                result.removeIf(new NullItemPredicate());
            }
            resolved = true;
        }
        return result;
    }
    public final CharSequence getDisplayText() {
        CharSequence it = this.displayText;
        return it == null ? header : it;
    }

    public final String getHeader() {
        return header;
    }

    /**
     * Resolves the display text of the header using the given resources.
     * @param resources The resources used to get translation string from {@code header}.
     */
    public final void resolve(@NonNull final Resources resources) {
        // Try to get the translation
        this.displayText = MiscUtils.resolveTextOrResource(resources, header);
    }

    public final void setItems(ArrayList<BaseOptionItem> items) {
        this.items = items;
        // Items set here are trusted as already cleaned, so null entries in them are not removed.
        this.resolved = true;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean it = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof OptionGroup)) {
            return false;
        }
        OptionGroup it2 = (OptionGroup) obj;
        // Equal only when both header and items match; displayText and resolved are ignored.
        return !Objects.equals(this.header, it2.header) || !Objects.equals(this.items, it2.items) ? false : it;
    }

    @Override
    public final int hashCode() {
        String it = this.header;
        int i = (it != null ? it.hashCode() : 0) * 31;
        List<BaseOptionItem> it2 = this.items;
        return i + (it2 != null ? it2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Calls getItems(), so printing the group can clean the item list as a side effect.
        return "OptionGroup{header=" + this.header + " items=" + getItems() + "}";
    }
}
