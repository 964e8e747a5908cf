package de.rendavia.mticket.buyticket.favorite

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table "favorite"; id is generated on insert, so new rows can pass 0.
 */
@Entity(tableName = "favorite")
data class BaseFavoriteEntity(

    @PrimaryKey(autoGenerate = true)
    val id: Int,

    val favoriteName: String,

    val productIdentifier: String,

    val productRef: String?,

    val productPath: String?,

    val favoriteFieldSummary: String?,

    val nextActionType: String?,

    val nextAction: String?
)
