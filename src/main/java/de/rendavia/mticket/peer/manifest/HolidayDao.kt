/*
 * Room access to the holiday table: read all rows, bulk insert, or clear.
 */
package de.rendavia.mticket.peer.manifest

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.rendavia.mticket.model.manifest.HolidayEntity

@Dao
interface HolidayDao {

    @Query("SELECT * FROM holiday")
    suspend fun getAll(): List<HolidayEntity>

    /**
     * Conflicting rows are replaced, so re-inserting the same holidays leaves no duplicates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(holidays: List<HolidayEntity>)

    @Query("DELETE FROM holiday")
    suspend fun deleteAll()
}
