/*
 * Room row holding one named storage's contents as a single string, keyed by storageName.
 */
package de.rendavia.mticket.peer.storage

import androidx.room.Entity

@Entity(tableName = "storage_entity", primaryKeys = ["storageName"])
data class StorageEntity (
    val storageName: String,
    val data: String,
)
