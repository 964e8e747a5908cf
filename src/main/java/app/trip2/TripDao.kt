/*
 * Declares Room access to the trip table: a bulk delete, an insert that replaces rows with a
 * matching key, two live queries that split trips at a given time, and two one-shot reads. Every
 * list comes back sorted by valid_from, newest first.
 */
package app.trip2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TripDao {

    @Query("DELETE FROM trip")
    suspend fun deleteAllTrips()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTrips(trips: List<TripEntity>)

    /**
     * For time 1000, valid_to 1000 counts as unexpired and 999 as expired. A NULL valid_to matches
     * neither this query nor the expired one.
     */
    @Query("SELECT * FROM trip WHERE valid_to >= :time ORDER BY valid_from DESC, valid_to DESC")
    fun getUnexpiredTrips(time: Long): Flow<List<TripEntity>>

    @Query("SELECT * FROM trip WHERE valid_to < :time ORDER BY valid_from DESC, valid_to DESC")
    fun getExpiredTrips(time: Long): Flow<List<TripEntity>>

    @Query("SELECT * FROM trip WHERE id = :id LIMIT 1")
    suspend fun getTripById(id: Long): TripEntity?

    @Query("SELECT * FROM trip ORDER BY valid_from DESC, valid_to DESC")
    suspend fun getAllTrips(): List<TripEntity>

}
