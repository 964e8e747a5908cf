/*
 * Records invocation events and trims the table to the newest thirty by time.
 */
package de.rendavia.mticket.peer.invocation

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface InvocationDao {

    @Insert
    suspend fun insert(entity: InvocationEventEntity)

    /**
     * Newest first; Room re-emits the list whenever the table changes.
     */
    @Query("SELECT * FROM invocation ORDER BY time DESC")
    fun getAll(): Flow<List<InvocationEventEntity>>

    /**
     * With 35 rows, the 5 with the oldest time values are deleted.
     */
    @Query(
        """
        DELETE FROM invocation
        WHERE id NOT IN (
            SELECT id
            FROM invocation
            ORDER BY time DESC
            LIMIT 30
        )"""
    )
    suspend fun deleteRowsOverLimit()
}
