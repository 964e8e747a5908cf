/*
 * Room DAO over ResourceEntity rows: reads them all, by resourceHash, or one by identifier, and
 * wipes or bulk-writes them. Because insertAll uses REPLACE, a row whose identifier already exists
 * is overwritten rather than failing.
 */
package de.rendavia.mticket.peer.resource

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ResourceDao {

    @Query("SELECT * FROM ResourceEntity")
    suspend fun getAll(): List<ResourceEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(resourceEntity: List<ResourceEntity>)

    @Query("DELETE FROM ResourceEntity")
    suspend fun deleteAll()

    @Query("SELECT * FROM ResourceEntity WHERE resourceHash = :resourceHash")
    suspend fun getAllByResourceHash(resourceHash: String): List<ResourceEntity>

    /**
     * Matches on identifier alone; as the primary key it yields at most one row, else null.
     */
    @Query("SELECT * FROM ResourceEntity WHERE identifier = :identifier LIMIT 1")
    suspend fun getResourceByBackendKeyAndIdentifier(identifier: String): ResourceEntity?

    @Query("SELECT resourceHash FROM ResourceEntity LIMIT 1")
    suspend fun getResourceHash(): String?
}
