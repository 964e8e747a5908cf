/*
 * Keeps named storages as local records, each holding its item list serialized to JSON with Gson,
 * and talks to a remote storage service through the request handler. Local reads take the current
 * value of the DAO's record flow and deserialize it. Writes merge or drop items by key and then
 * serialize the whole list back. Remote saves fall back to creating the storage when the
 * single-entry call returns 404, and remote deletes treat 404 as success.
 */
package de.rendavia.mticket.peer.storage

import app.prefs.SharedPrefs2
import app.http2.HttpResponseStatus
import de.rendavia.mticket.utils.CoDispatchers
import customer.storage.dto.CustomerStorageDto
import customer.storage.dto.StorageItemDto
import customer.storage.dto.StoragesRequestDto
import de.rendavia.mticket.common.Clock
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.ticket.ZoneIdProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import storage.Storage
import storage.StorageValue
import storage.request.StorageRequestHandler

/**
 * Repository used for access to the actual storage functions on the peer.
 */
class PeerStorageRepository(
    private val mobileShopSession: MobileShopSession,
    private val storageDao: StorageDao,
    private val requestHandler: StorageRequestHandler,
    private val networkTimeUtils: Clock,
    private val coDispatchers: CoDispatchers,
    private val sharedPrefs: SharedPrefs2,
    private val ticketProvider: ZoneIdProvider?
) : StorageRepository {
    // Gson type of the serialized storage item list stored in a StorageRecord.
    private val listType = CustomerStorageListType().type

    override suspend fun clear() {
        storageDao.deleteAll()
    }

    /**
     * Hands this repository to Stop and runs its invoke on the IO dispatcher, so the work runs off
     * the caller's dispatcher.
     */
    override suspend fun refresh() {
        withContext(coDispatchers.io) {
            Stop(this@PeerStorageRepository).invoke()
        }
    }

    /**
     * Member extension, available only where this repository is in scope, because it needs
     * listType to turn the record's JSON back into the item list.
     */
    fun StorageRecord.fromRecord(): Storage {
        return Storage(name, GsonFactory.getGson().fromJson(json, listType))
    }

    suspend fun loadStorage(storageName: String): Storage? {
        // Takes only the first value the DAO flow emits, so this is a one-shot read; a null record
        // means no storage has that name, and null is returned.
        val record = storageDao.observeRecord(storageName).first()
        return record?.let {
            it.fromRecord()
        }
    }

    suspend fun storeItem(storageName: String, newValue: StorageValue): Storage {
        // Items without a timestamp get the clock's current date before merging, so both the
        // update path and the insert path store one.
        if (newValue.updatedAt == null) {
            newValue.updatedAt = networkTimeUtils.currentDate
        }

        val storage = loadStorage(storageName)
        if (storage != null) {
            // Matching is by key: when the storage already has the key, that item's value and
            // timestamp are overwritten in place instead of a second entry being added.
            val item = storage.getStorageItem(newValue.key)
            if (item != null) {
                item.updatedAt = newValue.updatedAt
                item.value = newValue.value
            } else {
                storage.storageItems.add(newValue)
            }

            // Resave the storage
            val record = toRecord(storage)
            // An existing record is overwritten through saveRecord, whereas a brand-new storage
            // goes through insertRecord below.
            storageDao.saveRecord(record.name, record.json)
            return storage
        } else {
            // With no local storage yet, a new one is created holding just this item.
            val storage = Storage(storageName, mutableListOf(newValue))
            val record = toRecord(storage)
            storageDao.insertRecord(record)
            return storage
        }
    }

    private suspend fun removeMatchingItem(storageName: String, item: StorageValue): Int {
        val storage = loadStorage(storageName)
        if (storage == null) {
            // A missing storage counts as zero removals, and nothing is written.
            return 0
        } else {
            val originalSize = storage.storageItems.size
            // Removes every item whose key equals the given item's key; value and timestamp are
            // ignored. For example, 3 items with one keyed "a" leave 2, giving a count of 1.
            val filteredList = storage.storageItems.filter { it.key != item.key }
            storage.setStorageItems(filteredList)

            // The count is measured after setStorageItems, so it reflects the list the storage now
            // holds.
            val count = originalSize - storage.storageItems.size
            // An emptied storage is deleted rather than saved as an empty list, so a later
            // loadStorage returns null for it.
            if (storage.storageItems.isEmpty()) {
                storageDao.deleteRecord(storageName)
            } else {
                // Save back to storage dao, since there were still items left.
                val record = toRecord(storage)
                storageDao.saveRecord(record.name, record.json)
            }

            return count
        }
    }

    private suspend fun checkResponse(
        storageName: String,
        item: StorageValue
    ): StorageRepository.DeleteResult {
            // Deletes remotely by key only; the local record is not touched here.
            val res = requestHandler.deleteCustomerStorageEntry(storageName, item.key)
            val status = res.statusCode
            when (status) {
                200, 204,
                    // A 404 means the storage could not be found remotely; this is treated the same as a 204.
                404 -> {
                    // Success always reports 0 here, whatever the server removed.
                    return StorageRepository.DeleteResult.Success(0)
                }

                else -> {
                    // Any other status, including other 2xx codes, becomes a Failure carrying that
                    // status.
                    return StorageRepository.DeleteResult.Failure(HttpResponseStatus(status))
                }
            }

    }

    private suspend fun saveItem(
        storageName: String,
        storageValue: StorageValue
    ): StorageRepository.SaveResult<StorageValue> {

            // First tries to write the single entry into an already existing remote storage.
            val res =
                requestHandler.setCustomerStorageEntry(
                    storageName,
                    StorageItemDto(storageValue.key, storageValue.value)
                )

            var status = res.statusCode
            when (status) {
                200, 204 -> {
                    return StorageRepository.SaveResult.Success()
                }

                404 -> {
                    // The storage does not exist remotely yet. Create it.
                    val storageItem = StorageItemDto(storageValue.key, storageValue.value)
                    val items = mutableListOf(storageItem)
                    val custStorage = CustomerStorageDto(storageName, items)
                    // The new storage is sent wrapped in a one-element storages request that holds
                    // just this item.
                    val storagesRequestDto = StoragesRequestDto(mutableListOf(custStorage))
                    // fetch status response from network.
                    val response = requestHandler.setCustomerStorages(storagesRequestDto)
                    status = response.statusCode

                    // Only 200 counts as created here; a 204 from this call goes to the failure
                    // branch, unlike the first call.
                    if (status == 200) {
                        // The storage has been created.
                        return StorageRepository.SaveResult.Success()
                    } else {
                        // Creating the storage failed.
                        val statusResponse = HttpResponseStatus(status)
                        // The fallback message is used when the status yields no exception
                        // message.
                        return StorageRepository.SaveResult.Failure(
                            storageValue, statusResponse, statusResponse.exceptionMessage ?: "Unknown Error"
                        )
                    }
                }

                else -> {
                    // The response failed.
                    val statusResponse = HttpResponseStatus(status)
                    return StorageRepository.SaveResult.Failure(
                        storageValue, statusResponse, statusResponse.exceptionMessage ?: "Unknown Error"
                    )
                }
            }
    }

    private fun toRecord(storage: Storage): StorageRecord {
        // Only the item list is serialized, with the name kept in its own field; fromRecord
        // reverses this using listType.
        return StorageRecord(storage.name, GsonFactory.getGson().toJson(storage.storageItems))
    }
}
