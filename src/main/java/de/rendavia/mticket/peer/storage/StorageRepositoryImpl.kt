/*
 * Keeps named storages of key/value items in a local database, each storage as one JSON string,
 * and for registered sessions reconciles them with the customer storage endpoints on the server.
 * The public save and delete calls first change the local row on the IO dispatcher and then run a
 * full sync. The sync fetches all remote storages and lets StorageSyncUseCase decide, per item,
 * what to delete or insert locally and what to delete or push on the server. It then records the
 * sync time in shared preferences. The sync listener gets (true, false) at the start of every
 * syncStorage call and (false, true) at its end.
 */
package de.rendavia.mticket.peer.storage

import com.google.gson.reflect.TypeToken
import de.rendavia.mobileservice.customer.storage.StorageRequestHandler
import de.rendavia.mobileservice.customer.storage.dto.StorageRequestDto
import de.rendavia.mobileservice.customer.storage.dto.StorageRequestEntryDto
import de.rendavia.mobileservice.customer.storage.dto.StoragesRequestDto
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.common.NetworkTimeUtils
import de.rendavia.mticket.internal.RenteroLibraryInternal
import de.rendavia.mticket.model.storage.Storage
import de.rendavia.mticket.model.storage.StorageItem
import de.rendavia.mticket.peer.storage.StorageRepository.StorageDeleteStatus
import de.rendavia.mticket.peer.storage.StorageRepository.StorageSaveStatus
import de.rendavia.mticket.request.HttpResponseStatus
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import de.rendavia.mticket.utils.CoDispatchers
import java.lang.reflect.Type
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

internal class StorageRepositoryImpl @Inject constructor(
    private val mobileShopSession: MobileShopSession,
    private val storageDao: StorageDao,
    private val requestHandler: StorageRequestHandler,
    private val networkTimeUtils: NetworkTimeUtils,
    private val coDispatchers: CoDispatchers,
    private val sharedPrefs: SharedPrefsWrapper,
    private val zoneId: Provider<ZoneId>,
) : StorageRepository {

    /**
     * Captures the generic element type so Gson can rebuild a List of StorageItem from the stored
     * JSON; a raw List class would lose the element type.
     */
    private val hashMapTypeToken: Type = object : TypeToken<List<StorageItem>>() {}.type

    /**
     * Takes only the first emission of the DAO flow, so the result is a one-time snapshot; it is
     * null when no row has this name.
     */
    override suspend fun get(storageName: String): Storage? {
        return storageDao.get(storageName).first()?.toModel()
    }

    /**
     * Unlike get, keeps observing the row and maps each emission, emitting null while the row is
     * absent.
     */
    override fun getAsFlow(storageName: String): Flow<Storage?> {
        return storageDao.get(storageName).map { it?.toModel() }
    }

    /**
     * The returned count comes only from the local removal; syncStorage logs its own failures, so
     * a server error does not change this result.
     */
    override suspend fun delete(storageName: String, item: StorageItem): StorageDeleteStatus {
        return withContext(coDispatchers.io) {
            val removedItems = deleteItemLocal(storageName, item)

            if (mobileShopSession.isCurrentAuthTypeRegistered()) {
                syncStorage()
            }

            StorageDeleteStatus.Deleted(removedItems)
        }
    }

    /**
     * Returns 0 when no storage with this name exists.
     */
    private suspend fun deleteItemLocal(storageName: String, item: StorageItem): Int {
        var removedItemCount = 0
        get(storageName)?.let { storage ->
            val numberOfItems = storage.storageItems.size
            // Drops every item with a matching key, so duplicates all go; for example, 3 items
            // with one match leave 2 and give a count of 1.
            storage.storageItems = storage.storageItems.filter { it.key != item.key }
            removedItemCount = numberOfItems - storage.storageItems.size
            // A storage left without items has its row deleted rather than being kept as an empty
            // JSON list.
            if (storage.storageItems.isEmpty()) {
                storageDao.delete(storageName)
            } else {
                storage.toEntity().let { entity ->
                    storageDao.update(entity.storageName, entity.data)
                }
            }
        }
        return removedItemCount
    }

    private suspend fun deleteItemOnServer(
        storageName: String,
        item: StorageItem,
    ): StorageDeleteStatus {
        val statusCode = requestHandler.deleteCustomerStorageEntry(storageName, item.key).statusCode
        // A 404 is accepted like 200 and 204; any other code becomes an Error carrying that
        // status.
        if (statusCode != 200 && statusCode != 204 && statusCode != 404) {
            return StorageDeleteStatus.Error(HttpResponseStatus(statusCode))
        }
        // Always reports one deletion, whatever the server removed.
        return StorageDeleteStatus.Deleted(1)
    }

    override suspend fun syncStorage() {
        withContext(coDispatchers.io) {
            RenteroLibraryInternal.notifyCustomerStorageSyncEventListener(true, false)
            // Unregistered sessions skip the whole sync and only get the end notification below.
            if (mobileShopSession.isCurrentAuthTypeRegistered()) {
                try {
                    val storagesResponseDto = requestHandler.getCustomerStorages()
                    // Any status other than 200 is logged and leaves the stored last-sync time
                    // untouched.
                    if (storagesResponseDto.statusCode == 200) {
                        val remoteStorages = storagesResponseDto.result.storages
                        // Taken before the results are applied, so the saved time marks the moment
                        // the remote state was read.
                        val syncDate = networkTimeUtils.getCurrentDate()
                        val localStorages = storageDao.getAll().map { it.toModel() }
                        // With no stored value the last sync is null, and the use case gets no
                        // reference time.
                        val lastSyncString = sharedPrefs.getStringPreference(MobileShopPrefKey.LAST_CUSTOMER_STORAGE_SYNC, null)
                        val lastSyncOffsetDateTimeDate = lastSyncString?.let {
                            // A malformed stored string throws here, which the catch below logs,
                            // so that sync does nothing.
                            OffsetDateTime.parse(it, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                        }
                        // The zone comes from the provider on each sync, so a changed zone applies
                        // to the next run.
                        val syncUseCase = StorageSyncUseCase(zoneId.get())
                        val syncResult = syncUseCase.sync(remoteStorages, localStorages, lastSyncOffsetDateTimeDate)
                        // Results are applied one by one; a rejected server call, or one failing
                        // call that throws into the catch below, skips saving the sync time.
                        var serverFailed = false
                        for (result in syncResult.results) {
                            // Local deletes and inserts never set serverFailed; only rejected
                            // server deletes or pushes do.
                            when (result) {
                                is StorageSyncUseCase.StorageSyncResultItem.DeleteInDatabase ->
                                    deleteItemLocal(result.item.name, result.item.toStorageItem())
                                is StorageSyncUseCase.StorageSyncResultItem.DeleteOnServer ->
                                    if (deleteItemOnServer(result.item.name, result.item.toStorageItem()) is StorageDeleteStatus.Error) {
                                        serverFailed = true
                                    }
                                is StorageSyncUseCase.StorageSyncResultItem.InsertIntoDatabase ->
                                    saveItemLocal(result.item.name, result.item.toStorageItem())
                                is StorageSyncUseCase.StorageSyncResultItem.UpdateOnServer ->
                                    if (saveItemOnServer(result.item.name, result.item.toStorageItem()) is StorageSaveStatus.Rejected) {
                                        serverFailed = true
                                    }
                            }
                        }
                        // The network time is shifted into the provided zone and written as an ISO
                        // date-time with offset, the same format parsed above.
                        val syncDateInOffset = syncDate.toInstant().atZone(zoneId.get())
                        val syncDateString = syncDateInOffset.toOffsetDateTime().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                        if (!serverFailed) {
                            sharedPrefs.putStringPreference(MobileShopPrefKey.LAST_CUSTOMER_STORAGE_SYNC, syncDateString)
                        }
                    } else {
                        LogCat.e(TAG, "Storage GetRequest: " + storagesResponseDto.statusCode)
                    }
                } catch (e: Throwable) {
                    LogCat.stackTrace(TAG, e)
                } finally {
                    // The finally block makes sure the end notification is sent even when a
                    // request or parse throws.
                    RenteroLibraryInternal.notifyCustomerStorageSyncEventListener(false, true)
                }
            } else {
                // Same end notification as the registered path, so listeners see a start and an
                // end in both cases.
                RenteroLibraryInternal.notifyCustomerStorageSyncEventListener(false, true)
            }
        }
    }

    fun StorageEntity.toModel(): Storage {
        // Decodes the JSON column into the item list through the captured type token.
        return Storage(storageName, GsonUtils.getGson().fromJson(data, hashMapTypeToken))
    }

    fun Storage.toEntity(): StorageEntity {
        // Serializes the whole item list, so every local change rewrites the full JSON of that
        // storage.
        return StorageEntity(name, GsonUtils.getGson().toJson(storageItems))
    }

    override suspend fun saveItemLocal(storageName: String, storageItem: StorageItem): Storage {
        // Missing timestamps are filled with network time on the caller's own item object.
        if (storageItem.updatedAt == null) {
            storageItem.updatedAt = networkTimeUtils.getCurrentDate()
        }
        val localStorage = get(storageName)
        return if (localStorage != null) {
            val currentStorageItem = localStorage.getStorageItemByKey(storageItem.key)
            // An existing item with the same key is overwritten whatever its timestamp, unlike
            // saveLocal, which keeps newer local values.
            if (currentStorageItem != null) {
                currentStorageItem.updatedAt = storageItem.updatedAt
                currentStorageItem.value = storageItem.value
            } else {
                localStorage.storageItems.add(storageItem)
            }
            localStorage.also { updatedStorage ->
                updatedStorage.toEntity().let { entity ->
                    storageDao.update(entity.storageName, entity.data)
                }
            }
        } else {
            // A storage missing locally is inserted as a new row holding only this item.
            val newStorage = Storage(storageName, listOf(storageItem))
            newStorage.toEntity().let { entity ->
                storageDao.insert(entity)
            }
            newStorage
        }
    }

    private suspend fun saveItemOnServer(storageName: String, item: StorageItem): StorageSaveStatus<StorageItem> {
        val statusCode = requestHandler.setCustomerStorageEntry(storageName, item.toRequestDto()).statusCode
        // 200 and 204 count as success; any other code except 404 is rejected with that status's
        // message.
        if (statusCode == 200 || statusCode == 204) {
            return StorageSaveStatus.Success()
        }
        if (statusCode != 404) {
            val httpResponseStatus = HttpResponseStatus(statusCode)
            return StorageSaveStatus.Rejected(
                item,
                httpResponseStatus,
                httpResponseStatus.exceptionMessage ?: "Unknown Error",
            )
        }
        // On 404 the storage or entry is taken as absent, so the whole storage is created with
        // this single item; here only 200 counts as success.
        val storage = StorageRequestDto(storageName, listOf(item.toRequestDto()))
        val storageResponse = requestHandler.setCustomerStorages(StoragesRequestDto(listOf(storage))).statusCode
        return if (storageResponse == 200) {
            StorageSaveStatus.Success()
        } else {
            val storageStatus = HttpResponseStatus(storageResponse)
            StorageSaveStatus.Rejected(
                item,
                storageStatus,
                storageStatus.exceptionMessage ?: "Unknown Error",
            )
        }
    }

    /**
     * Always returns Success once the local write is done; the outcome of the following sync is
     * not reflected.
     */
    override suspend fun saveItem(storageName: String, storageItem: StorageItem): StorageSaveStatus<StorageItem> {
        return withContext(coDispatchers.io) {
            saveItemLocal(storageName, storageItem)
            if (mobileShopSession.isCurrentAuthTypeRegistered()) {
                syncStorage()
            }
            StorageSaveStatus.Success()
        }
    }

    private suspend fun saveLocal(storageName: String, data: List<StorageItem>): Storage {
        val localStorage = get(storageName)
        return if (localStorage != null) {
            for (item in data) {
                val currentStorageItem = localStorage.getStorageItemByKey(item.key)
                // Items without a timestamp use the current network time, so they usually win
                // against a stored time that is older.
                val createdAt = item.updatedAt ?: networkTimeUtils.getCurrentDate()
                if (currentStorageItem != null && createdAt != null) {
                    // Only a strictly later timestamp replaces a stored value; for example, an
                    // incoming 09:00 against a stored 10:00 leaves the stored value.
                    if (createdAt.after(currentStorageItem.updatedAt)) {
                        currentStorageItem.value = item.value
                        currentStorageItem.updatedAt = createdAt
                    }
                } else {
                    // New keys are appended, and those without a timestamp get the current network
                    // time.
                    if (item.updatedAt == null) {
                        item.updatedAt = networkTimeUtils.getCurrentDate()
                    }
                    localStorage.storageItems.add(item)
                }
            }
            localStorage.also {
                it.toEntity().let { entity ->
                    storageDao.update(entity.storageName, entity.data)
                }
            }
        } else {
            // The caller's list becomes the new storage's items, and missing timestamps are set on
            // those same objects.
            val newStorage = Storage(storageName, data)
            newStorage.storageItems.forEach { item ->
                if (item.updatedAt == null) {
                    item.updatedAt = networkTimeUtils.getCurrentDate()
                }
            }
            newStorage.toEntity().let { entity ->
                storageDao.insert(entity)
            }
            newStorage
        }
    }

    /**
     * Like saveItem, it reports Success once the local merge is done, whatever the sync does.
     */
    override suspend fun save(storageName: String, data: List<StorageItem>): StorageSaveStatus<List<StorageItem>> {
        return withContext(coDispatchers.io) {
            saveLocal(storageName, data)
            if (mobileShopSession.isCurrentAuthTypeRegistered()) {
                syncStorage()
            }
            StorageSaveStatus.Success()
        }
    }

    /**
     * Clears only the local table; no sync runs and no dispatcher switch happens.
     */
    override suspend fun deleteAll() {
        storageDao.deleteAll()
    }

    private fun StorageItem.toRequestDto(): StorageRequestEntryDto {
        // Only key and value are sent, so the server entry carries no updatedAt from this item.
        return StorageRequestEntryDto(key, value)
    }

    companion object {
        /**
         * Log tag used for sync errors and stack traces.
         */
        const val TAG = "StorageRepository"
    }
}
