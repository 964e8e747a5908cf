/*
 * Contract for named storages of StorageItem values, read once or as a Flow, saved whole or per
 * item, deleted, and synced. Saves report through StorageSaveStatus, whose Rejected case carries
 * the submitted data with an HTTP status and optional message. Deletes report through
 * StorageDeleteStatus, either a deleted count or an error status.
 */
package de.rendavia.mticket.peer.storage

import de.rendavia.mticket.model.storage.Storage
import de.rendavia.mticket.model.storage.StorageItem
import de.rendavia.mticket.request.HttpResponseStatus
import kotlinx.coroutines.flow.Flow

interface StorageRepository {

    // GET

    suspend fun get(storageName: String): Storage?

    fun getAsFlow(storageName: String): Flow<Storage?>

    // DELETE

    suspend fun deleteAll()

    suspend fun delete(storageName: String, item: StorageItem): StorageDeleteStatus

    // SAVE

    suspend fun save(
        storageName: String,
        data: List<StorageItem>
    ): StorageSaveStatus<List<StorageItem>>

    suspend fun saveItem(
        storageName: String,
        storageItem: StorageItem
    ): StorageSaveStatus<StorageItem>

    /**
     * Unlike saveItem, returns the resulting Storage itself rather than a status wrapper.
     */
    suspend fun saveItemLocal(storageName: String, storageItem: StorageItem): Storage

    // SYNC

    suspend fun syncStorage()

    // RETURN STATUS WRAPPER

    sealed class StorageSaveStatus<T> {
        class Success<T> : StorageSaveStatus<T>()
        data class Rejected<T>(
            val response: T,
            val status: HttpResponseStatus,
            val message: String?
        ) : StorageSaveStatus<T>()
    }

    sealed class StorageDeleteStatus {
        data class Deleted(val deleted: Int) : StorageDeleteStatus()
        data class Error(val status: HttpResponseStatus) : StorageDeleteStatus()
    }
}
