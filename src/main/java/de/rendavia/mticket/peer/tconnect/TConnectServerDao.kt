/*
 * Room DAO for the tagReaderServer table: getAll emits the whole table as a Flow that re-emits on
 * changes, insertAll overwrites rows with clashing keys, and deleteAll empties it.
 */
package de.rendavia.mticket.peer.tconnect

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import de.rendavia.mticket.model.tconnect.TConnectServerEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface TConnectServerDao {

    @Query("select * from tagReaderServer")
    fun getAll(): Flow<List<TConnectServerEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(tagReaderServer: List<TConnectServerEntity>)

    @Query("delete from tagReaderServer")
    suspend fun deleteAll()
}
