package app.favorite

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Row for one saved favorite; the name column is indexed because lookups by name go through it.
 */
@Entity(tableName = "favorite")
data class BaseFavoriteEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Int,

    @ColumnInfo(name = "name", index = true)
    val favoriteName: String,

    @ColumnInfo(name = "product_identifier")
    val productIdentifier: String,

    @ColumnInfo(name = "product_ref")
    val productRef: String?,

    @ColumnInfo(name = "product_path")
    val productPath: String?,

    @ColumnInfo(name = "favorite_field_summary")
    val favoriteFieldSummary: String?,

    @ColumnInfo(name = "next_action_type")
    val nextActionType: String?,

    @ColumnInfo(name = "next_action")
    val nextAction: String?
)
