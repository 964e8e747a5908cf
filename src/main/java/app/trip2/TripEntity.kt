/*
 * Defines the Room row for the trip table. The validity bounds are stored as nullable millisecond
 * values, and tickets holds the ticket list as one JSON string.
 */
package app.trip2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "trip")
data class TripEntity(
    @PrimaryKey @ColumnInfo(name = "id") val id: Long,
    val name: String,
    val description: String?,

    @ColumnInfo(name = "valid_from")
    val validFrom: Long?,

    @ColumnInfo(name = "valid_to")
    val validTo: Long?,

    @ColumnInfo(name = "validity_text")
    val validityText: String?,

    val tickets: String,
)
