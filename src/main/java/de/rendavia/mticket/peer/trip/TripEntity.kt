/*
 * Room row for the trip table. The optional validity bounds are stored as Long values and indexed,
 * since the expiry queries filter on them. Ticket lists are flattened into one text column.
 */
package de.rendavia.mticket.peer.trip

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "trip")
internal data class TripEntity(
        @PrimaryKey @ColumnInfo(name = "id") val id: Long,
        @ColumnInfo(name = "name") val name: String,
        @ColumnInfo(name = "description") val description: String?,
        @ColumnInfo(name = "valid_from", index = true) val validFrom: Long?,
        @ColumnInfo(name = "valid_to", index = true) val validTo: Long?,
        @ColumnInfo(name = "validity_text") val validityText: String?,
        // tickets stored as a JSON string array
        @ColumnInfo(name = "tickets") val tickets: String
)
