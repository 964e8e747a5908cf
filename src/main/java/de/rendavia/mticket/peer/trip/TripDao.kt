/*
 * Room data-access interface for the trip table. The two expiry queries return Flows that Room
 * re-emits whenever the table changes. Every other method is a one-shot suspend call.
 */
package de.rendavia.mticket.peer.trip

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import kotlinx.coroutines.flow.Flow

@Dao
internal interface TripDao {

    /**
     * A row counts as unexpired if it starts after timeNow, ends after timeNow, or has no end
     * date; a row with both dates null matches through IS NULL.
     */
    @Query("SELECT * FROM trip WHERE valid_from > :timeNow OR valid_to > :timeNow OR valid_to IS NULL")
    fun getUnexpired(timeNow: Long): Flow<List<TripEntity>>

    /**
     * Rows with NULL valid_to never match here, because an SQL comparison with NULL is not true.
     */
    @Query("SELECT * FROM trip WHERE valid_to < :timeNow")
    fun getExpired(timeNow: Long): Flow<List<TripEntity>>

    @Query("SELECT * FROM trip")
    suspend fun getAll(): List<TripEntity>

    @Query("SELECT * FROM trip WHERE id = :id")
    suspend fun getWithId(id: Long): TripEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: List<TripEntity>)

    @Query("DELETE FROM trip")
    suspend fun deleteAll()
}
