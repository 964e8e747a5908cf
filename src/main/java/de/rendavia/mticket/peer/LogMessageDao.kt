/*
 * Room access to stored log messages: insert one row, delete rows by content, read all rows, or
 * clear the table.
 */
package de.rendavia.mticket.peer

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.rendavia.mticket.model.log.LogMessageEntity

@Dao
interface LogMessageDao {

    /**
     * A row whose key conflicts with an existing one overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(logMessageEntity: LogMessageEntity)

    /**
     * Removes every row matching both message and code, so duplicates go together.
     */
    @Query("DELETE FROM log_message WHERE message=:message AND message_code=:messageCode")
    suspend fun deleteLogMessage(message: String, messageCode: String)

    @Query("SELECT * FROM log_message")
    suspend fun getAll(): List<LogMessageEntity>

    @Query("DELETE FROM log_message")
    suspend fun deleteAll()
}
