package de.rendavia.mticket.peer.storage

import dto.StorageResponseDto
import storage.Storage
import storage.StorageValue
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The syncer contains one method to calculate the actions to fully synchronize a storage with the server.
 *
 * - First we transform both the entries from server and local storage to our 'StorageSyncItem' to have one
 *   central representation
 * - For each item on the server:
 *    1.1 Check if also exists in local storage:
 *         Yes - Check for conflict resolution
 *           1. If the values differ, the newer one is taken
 *           2. If the values are equal but updatedAt differs, the server item is taken
 *         No - If we have a lastSync we check updatedAt relative to lastSync to decide something, otherwise we just add it
 * - For each item on the local storage:
 *    1.1 Check if also exists on server:
 *         This case is already covered above
 *         No - If we have a lastSync we check updatedAt relative to lastSync to decide something, otherwise we just upload it
 *
 * Glossar:
 * - 'StorageSyncItem' is our internal entity for an entry
 * - 'SyncAction' is our action to apply, these are:
 *   - InsertIntoDatabase, DeleteOnServer, UpdateOnServer, DeleteInDatabase
 * - 'StorageSyncResult' is the result containing all the 'SyncAction' to apply
 */
class StorageSyncer(private val zone: ZoneId) {

    /**
     * Syncs the remote storages with the local ones based on [lastSync]:
     * - null; we assume no synchronization has been done before, every entry missing on one side is added there
     * - otherwise an entry missing on one side is added there if it was updated after [lastSync],
     *   deleted on its own side if it was updated before [lastSync] and ignored if it was updated exactly at [lastSync]
     */
    fun computeChanges(serverList: List<StorageResponseDto>, localStorages: ArrayList<Storage>, lastSync: OffsetDateTime?): StorageSyncResult {
        val toAdd = buildList<StorageSyncItem> {
            for (storage in serverList) {
                addAll(buildList<StorageSyncItem> {
                    for (entry in storage.items) {
                        // Server timestamps must carry an offset; a string that does not parse
                        // throws and aborts the whole computation, so no actions are returned.
                        val updatedAt = OffsetDateTime.parse(entry.updatedAt, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                        add(StorageSyncItem(storage.name, entry.key, entry.value, updatedAt))
                    }
                })
            }
        }

        val toDelete = buildList<StorageSyncItem> {
            for (cache in localStorages) {
                addAll(buildList<StorageSyncItem> {
                    for (entry in cache.values) {
                        // local entries without an update date are skipped
                        val date = entry.updatedAt
                        if (date != null) {
                            // The local date is read as an instant and placed in the syncer's
                            // zone, so comparisons with server times are by instant, not by
                            // wall-clock text.
                            val updatedAt = date.toInstant().atZone(zone).toOffsetDateTime()
                            add(StorageSyncItem(cache.name, entry.key, entry.value, updatedAt))
                        }
                    }
                })
            }
        }

        val results = buildList<SyncAction> {
            // 1.1 Check if also exists in local storage:
            toAdd.forEach { curr ->
                val existing = findItem(toDelete, curr.name, curr.key)

                // Equal values with equal timestamps produce no action, and different values with
                // the same timestamp also produce no action, since neither side is newer.
                if (existing != null) {
                    // 'Yes - Check for conflict resolution'

                    if (existing.value != curr.value) {
                        // if old value - add
                        if (existing.updatedAt.isBefore(curr.updatedAt)) {
                            add(SyncAction.InsertIntoDatabase(curr))
                        }
                        // if new value - update
                        else if (existing.updatedAt.isAfter(curr.updatedAt)) {
                            add(SyncAction.UpdateOnServer(existing))
                        }
                    } else if (existing.updatedAt != curr.updatedAt) {
                        // Same value but different dates: the server copy is written locally so
                        // both sides end up with the server's timestamp.
                        add(SyncAction.InsertIntoDatabase(curr))
                    } // else values are equal
                } else {
                    // else not exists local

                    if (lastSync == null) {
                        add(SyncAction.InsertIntoDatabase(curr))
                    } else if (curr.updatedAt.isAfter(lastSync)) {
                        add(SyncAction.InsertIntoDatabase(curr))
                    } else if (curr.updatedAt.isBefore(lastSync)) {
                        // The entry was already known at the last sync and is now gone locally, so
                        // it is treated as a local deletion.
                        add(SyncAction.DeleteOnServer(curr))
                    } // else ignored because updatedAt == last sync
                }
            }

            // 2.1 Not exists on server:
            toDelete.forEach { curr ->
                val existing = findItem(toAdd, curr.name, curr.key)

                // Pairs present on both sides were decided in the first loop, so this loop only
                // handles local-only entries.
                if (existing == null) {
                    if (lastSync == null) {
                        add(SyncAction.UpdateOnServer(curr))
                    } else if (curr.updatedAt.isAfter(lastSync)) {
                        add(SyncAction.UpdateOnServer(curr))
                    } else if (curr.updatedAt.isBefore(lastSync)) {
                        // A local-only entry older than the last sync is taken as removed from the
                        // server.
                        add(SyncAction.DeleteInDatabase(curr))
                    } // else ignored because updatedAt == last sync
                } // handled above
            }
        }

        return StorageSyncResult(results)
    }

    /**
     * Linear search matching name and key; the first match wins if a side holds duplicates, and
     * the two loops make the whole sync quadratic in item count.
     */
    private fun findItem(source: List<StorageSyncItem>, name: String, key: String): StorageSyncItem? {
        for (item in source) {
            if (item.name != name) continue
            if (item.key != key) continue
            return item
        }
        return null
    }

    sealed class SyncAction {
        data class DeleteOnServer(val item: StorageSyncItem) : SyncAction()
        data class UpdateOnServer(val item: StorageSyncItem) : SyncAction()
        data class InsertIntoDatabase(val item: StorageSyncItem) : SyncAction()
        /** Item is no longer on the server. */
        data class DeleteInDatabase(val item: StorageSyncItem) : SyncAction()
    }

    data class StorageSyncResult(val results: List<SyncAction>)

    data class StorageSyncItem(
        val name: String,
        val key: String,
        val value: String,
        val updatedAt: OffsetDateTime,
    ) {
        fun toCacheEntry(): StorageValue {
            // Stored as epoch milliseconds, so the offset is dropped and sub-millisecond precision
            // is lost.
            return StorageValue(key, value, updatedAt.toInstant().toEpochMilli())
        }
    }
}
