package de.rendavia.mticket.messages

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Save as room entity
 */
@Entity(tableName = "messages")
data class MessageEntity (
        @PrimaryKey val id: String,
        @SerializedName("from")
        @Expose val from: Long?,
        @SerializedName("to")
        @Expose val to: Long?,
        val type: String,
        val interval: String,
        val title: String?,
        val content: String,
        val actions: String?,
        // History object
        val historyLastShownTimestamp: Long?,
        val historyLastShownSessionId: String?,
        val historyLastCancelTimestamp: Long?,
        val historyLastCancelSessionId: String?,
        val historyNeverShowAgain: Boolean,
)
