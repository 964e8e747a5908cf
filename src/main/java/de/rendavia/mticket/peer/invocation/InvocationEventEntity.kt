/*
 * Room row for one recorded method invocation, stored in the invocation table.
 */
package de.rendavia.mticket.peer.invocation

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room assign the next key on insert.
 */
@Entity(tableName = "invocation")
data class InvocationEventEntity(
    val time: Long, // timestamp
    val kind: Int,
    val method: String,
    val args: String,
    val result: String,
    val exception: String?,
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0
)
