/*
 * Room access to the tconnect_server table: observe all rows as a flow, bulk insert-or-replace,
 * delete everything, and replaceAll, which clears the table and then inserts the given list.
 */
package app.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.connectserver.TConnectServerEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class TConnectServerDao {

    @Query("SELECT * FROM tconnect_server")
    abstract fun observeAll(): Flow<List<TConnectServerEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(servers: List<TConnectServerEntity>)

    @Query("DELETE FROM tconnect_server")
    abstract suspend fun deleteAll()

    @Transaction
    open suspend fun replaceAll(servers: ArrayList<TConnectServerEntity>) {
        deleteAll()
        // An empty list leaves the table cleared and skips the insert call.
        if (servers.isEmpty()) return
        insertAll(servers)
    }
}
