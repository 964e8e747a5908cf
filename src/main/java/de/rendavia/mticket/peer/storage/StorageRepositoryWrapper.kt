package de.rendavia.mticket.peer.storage

import de.rendavia.mticket.model.storage.Storage
import de.rendavia.mticket.model.storage.StorageItem

/**
 * Callback-based counterpart of StorageRepository whose methods do not suspend, so non-coroutine
 * callers can use storage. Results arrive through GetStorageCallback, SaveStorageCallback or
 * DeleteStorageCallback, while syncStorage takes no callback.
 */
interface StorageRepositoryWrapper {

    fun syncStorage()

    fun getStorage(storageName: String, callback: GetStorageCallback<Storage>)

    fun getStorageItem(storageName: String, key: String, callback: GetStorageCallback<StorageItem>)

    fun save(storageName: String, item: StorageItem, callback: SaveStorageCallback<StorageItem>)

    fun save(storageName: String, items: List<StorageItem>, callback: SaveStorageCallback<List<StorageItem>>)

    fun delete(storageName: String, guid: StorageItem, callback: DeleteStorageCallback)
}
