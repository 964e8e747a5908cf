/*
 * Named group of key/value entries, read from the JSON keys name and values; findItem scans the
 * entries in list order, and equality covers the name and the whole list.
 */
package storage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class Storage {

    @SerializedName("name")
    private String name;

    @SerializedName("values")
    private List<StorageValue> storageItems;

    /**
     * Leaves name and storageItems null, so findItem throws until a list is assigned, for example
     * by setStorageItems.
     */
    Storage() {
    }

    public Storage(String name, List<StorageValue> storageItems) {
        this.name = name;
        this.storageItems = storageItems;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Returns the first item whose key equals the given key, or null if none matches; throws if the list is
     * null or an item's key is null.
     */
    public final StorageValue findItem(String key) {
        // Linear scan, so with duplicate keys only the earliest entry is returned; since each
        // item's key.equals is called with the argument, a null argument never matches and yields
        // null.
        for (StorageValue storageValue : this.storageItems) {
            if (storageValue.getKey().equals(key)) {
                return storageValue;
            }
        }
        return null;
    }

    public final List<StorageValue> getStorageItems() {
        return this.storageItems;
    }

    public final void setStorageItems(ArrayList<StorageValue> storageItems) {
        this.storageItems = storageItems;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        Storage storage = (Storage) other;
        // List.equals is order-sensitive, so the same entries in a different order make two
        // Storage objects unequal.
        return Objects.equals(this.name, storage.name) && Objects.equals(this.storageItems, storage.storageItems);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{this.name, this.storageItems});
    }

    @Override
    public final String toString() {
        return "Storage{name='" + this.name + "', storageItems=" + this.storageItems + '}';
    }
}
