/*
 * Turns storage repository calls into callback-style calls. Each method launches a coroutine in
 * the injected scope and calls the repository on the io dispatcher. It then switches to the main
 * dispatcher to hand the result to the caller's callback. Calls run independently, so callbacks
 * from separate calls may arrive in any order.
 */
package de.rendavia.mticket.peer.storage

import de.rendavia.mticket.model.storage.Storage
import de.rendavia.mticket.model.storage.StorageItem
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The injected scope controls the lifetime of every launched coroutine; once it is cancelled,
 * pending work stops and its callbacks are not delivered.
 */
class StorageRepositoryWrapperImpl @Inject constructor(
    private val coDispatchers: CoDispatchers,
    private val storageRepository: StorageRepository,
    private val scope: CoroutineScope
) : StorageRepositoryWrapper {

    override fun getStorage(storageName: String, callback: GetStorageCallback<Storage>) {
        scope.launch(coDispatchers.io) {
            val result = storageRepository.get(storageName)

            // Switching here means every callback runs on the main dispatcher, never on the io
            // thread that did the work.
            withContext(coDispatchers.main) {
                callback.onLoaded(result)
            }
        }
    }

    override fun getStorageItem(storageName: String, key: String, callback: GetStorageCallback<StorageItem>) {
        scope.launch(coDispatchers.io) {
            // The safe call yields null when the storage is absent, so the callback receives null
            // both for a missing storage and for a key the storage lacks.
            val result = storageRepository.get(storageName)?.getStorageItemByKey(key)

            withContext(coDispatchers.main) {
                callback.onLoaded(result)
            }
        }
    }

    override fun delete(storageName: String, guid: StorageItem, callback: DeleteStorageCallback) {
        scope.launch(coDispatchers.io) {
            val result = storageRepository.delete(storageName, guid)

            withContext(coDispatchers.main) {
                // Each repository status maps to exactly one callback method: Deleted forwards its
                // deleted value, and Error forwards its status.
                when (result) {
                    is StorageRepository.StorageDeleteStatus.Deleted -> {
                        callback.onDeleted(result.deleted)
                    }

                    is StorageRepository.StorageDeleteStatus.Error -> {
                        callback.onError(result.status)
                    }
                }
            }
        }
    }

    override fun save(storageName: String, item: StorageItem, callback: SaveStorageCallback<StorageItem>) {
        scope.launch(coDispatchers.io) {
            val result = storageRepository.saveItem(storageName, item)

            withContext(coDispatchers.main) {
                when (result) {
                    is StorageRepository.StorageSaveStatus.Success -> {
                        callback.onSaved()
                    }

                    is StorageRepository.StorageSaveStatus.Rejected -> {
                        callback.onRejected(result.response, result.status, result.message)
                    }
                }
            }
        }
    }

    /**
     * The list overload calls the repository's save rather than saveItem, but maps Success and
     * Rejected to the callback the same way.
     */
    override fun save(storageName: String, items: List<StorageItem>, callback: SaveStorageCallback<List<StorageItem>>) {
        scope.launch(coDispatchers.io) {
            val result = storageRepository.save(storageName, items)

            withContext(coDispatchers.main) {
                when (result) {
                    is StorageRepository.StorageSaveStatus.Success -> {
                        callback.onSaved()
                    }

                    is StorageRepository.StorageSaveStatus.Rejected -> {
                        callback.onRejected(result.response, result.status, result.message)
                    }
                }
            }
        }
    }

    /**
     * Nothing reports completion or failure of the sync back to the caller.
     */
    override fun syncStorage() {
        scope.launch(coDispatchers.io) {
            storageRepository.syncStorage()
        }
    }

}
