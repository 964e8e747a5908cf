/*
 * Reconciles server storage entries with locally stored items and returns the operations needed to
 * bring both sides together, without applying any of them. sync flattens each side into
 * StorageSyncItem values matched by name and key, then hands them to syncInternal. A server pass
 * handles server items, and a local pass handles only local items that have no server match.
 * lastSync separates entries created since the last sync from entries deleted on the other side,
 * and for differing values the newer updatedAt wins.
 */
package de.rendavia.mticket.peer.storage

import de.rendavia.mobileservice.customer.storage.dto.StorageResponseDto
import de.rendavia.mticket.model.storage.Storage
import de.rendavia.mticket.model.storage.StorageItem
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class StorageSyncUseCase constructor(
    private val zoneId: ZoneId
) {
    /**
     * Represents a possible operation resulting from a sync between server and local storage
     */
    sealed class StorageSyncResultItem {
        data class InsertIntoDatabase(val item: StorageSyncItem) : StorageSyncResultItem()

        data class DeleteOnServer(val item: StorageSyncItem) : StorageSyncResultItem()

        data class UpdateOnServer(val item: StorageSyncItem) : StorageSyncResultItem()

        data class DeleteInDatabase(val item: StorageSyncItem) : StorageSyncResultItem()
    }

    data class StorageSyncItem(
        val name: String,
        val key: String,
        val value: String,
        val updatedAt: OffsetDateTime
    ) {
        /**
         * toEpochMilli truncates, so any sub-millisecond precision in the server timestamp is
         * dropped.
         */
        fun toStorageItem() = StorageItem(key, value, updatedAt.toInstant().toEpochMilli())
    }

    data class StorageSyncResult(
        val results: List<StorageSyncResultItem>
    )

    fun sync(
        serverList: List<StorageResponseDto>,
        localList: List<Storage>,
        lastSync: OffsetDateTime?
    ): StorageSyncResult {
        /**
         * Each StorageResponseDto or Storage expands to one item per entry, and flatMap joins them
         * into one flat list per side.
         */
        val serverStorageSyncItems = serverList.flatMap { convertToStorageSyncItem(it) }
        val localStorageSyncItems = localList.flatMap { convertToStorageSyncItem(it) }
        return syncInternal(serverStorageSyncItems, localStorageSyncItems, lastSync)
    }

    private fun convertToStorageSyncItem(responseDto: StorageResponseDto): List<StorageSyncItem> {
        val items = mutableListOf<StorageSyncItem>()
        // OffsetDateTime.parse throws DateTimeParseException on a malformed updatedAt, which
        // aborts the whole sync rather than skipping the entry.
        responseDto.entries.forEach { entry ->
            items.add(
                StorageSyncItem(
                    name = responseDto.name,
                    key = entry.key,
                    value = entry.value,
                    updatedAt = OffsetDateTime.parse(entry.updatedAt, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                )
            )
        }
        return items
    }

    private fun convertToStorageSyncItem(storage: Storage): List<StorageSyncItem> {
        val items = mutableListOf<StorageSyncItem>()
        // The configured zoneId only sets the offset of the converted time, not the instant, so
        // isBefore and isAfter comparisons are unaffected by it.
        storage.getStorageItems().forEach { entry ->
            // local items without an update timestamp are skipped
            entry.updatedAt?.let { updatedAt ->
                items.add(
                    StorageSyncItem(
                        name = storage.name,
                        key = entry.key,
                        value = entry.value,
                        updatedAt = updatedAt.toInstant().atZone(zoneId).toOffsetDateTime()
                    )
                )
            }
        }
        return items
    }

    fun syncInternal(
        serverList: List<StorageSyncItem>,
        localList: List<StorageSyncItem>,
        lastSync: OffsetDateTime?
    ): StorageSyncResult {
        val resultItems = mutableListOf<StorageSyncResultItem>()
        serverList.forEach { serverItem ->
            val localItem = getItemFromList(localList, serverItem.name, serverItem.key)

            // With no local match and lastSync set, a server item newer than lastSync is new and
            // gets inserted. An older one existed at the last sync, so it must have been removed
            // locally and is deleted on the server. A timestamp exactly equal to lastSync yields
            // no operation.
            if (localItem == null) {
                if (lastSync == null) {
                    resultItems.add(StorageSyncResultItem.InsertIntoDatabase(serverItem))
                } else if (serverItem.updatedAt.isAfter(lastSync)) {
                    resultItems.add(StorageSyncResultItem.InsertIntoDatabase(serverItem))
                } else if (serverItem.updatedAt.isBefore(lastSync)) {
                    resultItems.add(StorageSyncResultItem.DeleteOnServer(serverItem))
                }
            } else {
                if (localItem.value == serverItem.value) {
                    // OffsetDateTime equality compares local time and offset, so 10:00+01:00 and
                    // 09:00Z count as different here even though they are the same instant, and
                    // this adopts the server copy.
                    if (localItem.updatedAt != serverItem.updatedAt) {
                        resultItems.add(StorageSyncResultItem.InsertIntoDatabase(serverItem))
                    }
                } else {
                    // If the values differ but the timestamps are the same instant, neither branch
                    // fires and nothing is emitted.
                    if (localItem.updatedAt.isBefore(serverItem.updatedAt)) {
                        resultItems.add(StorageSyncResultItem.InsertIntoDatabase(serverItem))
                    } else if (localItem.updatedAt.isAfter(serverItem.updatedAt)) {
                        resultItems.add(StorageSyncResultItem.UpdateOnServer(localItem))
                    }
                }
            }
        }
        // Pairs matched in the first pass are skipped here, so no name and key gets two operations
        // from both passes.
        localList.forEach { localItem ->
            val serverItem = getItemFromList(serverList, localItem.name, localItem.key)

            if (serverItem == null) {
                if (lastSync == null) {
                    resultItems.add(StorageSyncResultItem.UpdateOnServer(localItem))
                } else if (localItem.updatedAt.isAfter(lastSync)) {
                    resultItems.add(StorageSyncResultItem.UpdateOnServer(localItem))
                } else if (localItem.updatedAt.isBefore(lastSync)) {
                    resultItems.add(StorageSyncResultItem.DeleteInDatabase(localItem))
                }
            }
        }
        return StorageSyncResult(resultItems)
    }

    private fun getItemFromList(list: List<StorageSyncItem>, name: String, key: String): StorageSyncItem? {
        // find returns the first match, so a later duplicate name and key in the list is never
        // compared. Each lookup scans the whole list, making a sync quadratic in the number of
        // items.
        return list.find {
            it.name == name && it.key == key
        }
    }
}
