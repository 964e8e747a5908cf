/*
 * Room access to stored htaccess entries, which can be looked up by protocol, port and host or by
 * host and realm. Entries are stored in bulk and can all be cleared.
 */
package de.rendavia.mticket.peer.manifest

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.rendavia.mticket.model.manifest.SimpleHtaccessEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface HtaccessDao {

    /**
     * The Flow emits again after each change to the table.
     */
    @Query("SELECT * FROM htaccess")
    fun getAll(): Flow<List<SimpleHtaccessEntity>>

    /**
     * All three fields must match exactly, so the same host on another port or protocol is not
     * returned.
     */
    @Query("SELECT * FROM htaccess WHERE protocol == :protocol AND port == :port AND host == :host")
    suspend fun getAllWithMatchingProtocolPortAndHost(
        protocol: String,
        port: Int,
        host: String,
    ): List<SimpleHtaccessEntity>

    @Query("SELECT * FROM htaccess WHERE host == :host AND realm == :realm")
    suspend fun getAllWithMatchingHostAndRealm(host: String, realm: String): List<SimpleHtaccessEntity>

    /**
     * An entry with a conflicting key replaces the existing one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: List<SimpleHtaccessEntity>)

    @Query("DELETE FROM htaccess")
    suspend fun deleteAll()
}
