package de.rendavia.mticket.model.storage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * POJO Storage class.
 *
 */
public class Storage {

    /**
     * Named storage holding key/value items; the items are serialised under the JSON name
     * "values".
     */
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("values")
    @Expose
    private List<StorageItem> storageItems;

    Storage() {

    }

    /**
     * @param name Name of the storage
     * @param storageItems List of {@link StorageItem} contained in this storage
     */
    public Storage(String name, List<StorageItem> storageItems) {

        this.name = name;
        this.storageItems = storageItems;
    }

    /**
     * Method to easily get an item contained in a storage by passing an existing key.
     *
     * @param key to match against the items keys
     * @return Returns the item if found or <code>null</code> otherwise
     */
    public StorageItem getStorageItemByKey(String key) {

        // Linear scan that returns the first match, so with duplicate keys the later items are
        // never returned. A null item list or an item with a null key throws a
        // NullPointerException.
        for (StorageItem item : storageItems) {
            if (item.getKey().equals(key)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString() {

        return "Storage{" +
                "name='" + name + '\'' +
                ", storageItems=" + storageItems +
                '}';
    }

    @Override
    public int hashCode() {

        // Uses the same fields as equals, so equal storages always hash alike.
        return Objects.hash(name, storageItems);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Storage storage = (Storage) o;
        return Objects.equals(name, storage.name) &&
                Objects.equals(storageItems, storage.storageItems);
    }

    public String getName() {

        return name;
    }

    public List<StorageItem> getStorageItems() {

        return storageItems;
    }

    public void setName(String name) {

        this.name = name;
    }

    public void setStorageItems(List<StorageItem> storageItems) {

        this.storageItems = storageItems;
    }
}
