/*
 * Captures List<? extends StorageValue> as a Gson TypeToken, since erasure otherwise drops the
 * element type.
 */
package de.rendavia.mticket.peer.storage;

import com.google.gson.reflect.TypeToken;
import storage.StorageValue;

import java.util.List;

public final class CustomerStorageListType extends TypeToken<List<? extends StorageValue>> {
    CustomerStorageListType() {
    }
}
