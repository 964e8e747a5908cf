/*
 * Room row of table cyvilin, holding a cartProduct string under its unique identifier.
 */
package de.rendavia.mticket.peer.product

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cyvilin")
data class ProductPresetEntity(
        @PrimaryKey
        val identifier: String,
        val cartProduct: String)
