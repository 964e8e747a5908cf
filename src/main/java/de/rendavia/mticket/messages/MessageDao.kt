package de.rendavia.mticket.messages

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

/**
 * Writes go through replaceAndUpsert so that a refreshed message list keeps the history columns of
 * rows that already exist.
 */
@Dao
abstract class MessageDao {
    @Query("SELECT * FROM messages")
    abstract fun getAll(): Flow<List<MessageEntity>>

    /**
     * IGNORE makes Room return -1 instead of throwing when a row with the same key is already
     * present; replaceAndUpsert relies on that value.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    protected abstract suspend fun insert(message: MessageEntity): Long

    /**
     * The history columns are left out on purpose, so updating an existing message never resets
     * when it was last shown or cancelled.
     */
    @Query(
            "UPDATE messages set `from` = :from, `to` = :to, type = :type, `interval` = :interval, title = :title, content = :content, actions = :actions  where id = :id")
    protected abstract suspend fun update(
            id: String,
            from: Long?,
            to: Long?,
            type: String,
            interval: String,
            title: String?,
            content: String,
            actions: String?,
    )

    /**
     * Insert a [MessageEntity] in the table, but only if no other entry exist with the same [MessageEntity.id],
     * [MessageEntity.type] and [MessageEntity.interval].
     * If the insert is successful, [MessageEntity.historyLastShownTimestamp] and
     * [MessageEntity.historyLastShownSessionId] will not be updated
     *
     * But if the [MessageEntity.id], [MessageEntity.type] and [MessageEntity.interval] already
     * exist in the table, then only the changing fields [MessageEntity.from], [MessageEntity.to],
     * [MessageEntity.title], [MessageEntity.content] and [MessageEntity.actions] will be
     * updated and the history fields [MessageEntity.historyLastShownTimestamp] and
     * [MessageEntity.historyLastShownSessionId] will not be touched
     *
     * Afterwards all entries whose id is not contained in [list] are deleted.
     */
    @Transaction
    open suspend fun replaceAndUpsert(list: ArrayList<MessageEntity>) {

        // Each entity is inserted and, if needed, updated on its own, so an item's outcome does
        // not depend on the others.
        list.forEach { entity ->
            run {
                val row = insert(entity)

                // A result of -1 means the row already existed, so only its content fields are
                // refreshed.
                if (row == -1L) {
                    // insert did not work, update instead
                    update(
                            id = entity.id,
                            from = entity.from,
                            to = entity.to,
                            type = entity.type,
                            interval = entity.interval,
                            title = entity.title,
                            content = entity.content,
                            actions = entity.actions)
                }
            }
        }

        // This must run after the loop: rows whose id is missing from the list are removed. With
        // an empty list the NOT IN set is empty and every row is deleted.
        deleteByIds(ArrayList(list.map { it.id }))
    }

    @Query("UPDATE messages set historyLastShownTimestamp = :lastShownTimestamp, historyLastShownSessionId = :lastShownSessionId, historyLastCancelTimestamp = :lastCancelTimestamp, historyLastCancelSessionId = :lastCancelSessionId, historyNeverShowAgain = :neverShowAgain  where id = :id")
    abstract suspend fun updateHistory(
            id: String,
            lastShownTimestamp: Long?,
            lastShownSessionId: String?,
            lastCancelTimestamp: Long?,
            lastCancelSessionId: String?,
            neverShowAgain: Boolean,
    )

    /**
     * Keeps only the rows whose id appears in ids; an empty ids deletes the whole table.
     */
    @Query("Delete FROM messages WHERE id NOT IN (:ids)")
    protected abstract suspend fun deleteByIds(ids: ArrayList<String>)

    @Query("Delete FROM messages")
    abstract suspend fun deleteAll()
}
