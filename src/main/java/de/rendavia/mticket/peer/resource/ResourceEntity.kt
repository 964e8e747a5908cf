/*
 * Room row for one resource keyed by identifier; ResourceDao filters rows by resourceHash.
 */
package de.rendavia.mticket.peer.resource

import androidx.room.Entity

@Entity(primaryKeys = ["identifier"])
data class ResourceEntity(
    val identifier: String,
    val hash: String,
    val mimeType: String,
    val size: Int,
    val url: String,
    val resourceHash: String,
)
