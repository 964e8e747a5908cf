/*
 * Declares the Room access object for the ticket_meta table, whose rows carry a purchase_id, a
 * meta_id, a client name and a created time. Suspend calls read, write and delete rows once. The
 * observe methods return Flows that Room re-runs whenever the table changes. Inserts replace a row
 * whose key already exists, and fetchTicketMeta reads and writes within one transaction.
 */
package de.rendavia.mticket.peer.ticket

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface TicketMetaDao2 {

    @Query("""SELECT * FROM ticket_meta""")
    suspend fun getAll(): List<TicketMetaEntity>

    /**
     * Room expands the list into one bound parameter per id.
     */
    @Query("""SELECT * FROM ticket_meta WHERE purchase_id IN (:ids)""")
    suspend fun getByIds(ids: List<String>): List<TicketMetaEntity>

    @Query("""SELECT * FROM ticket_meta WHERE purchase_id = (:id)""")
    suspend fun getById(id: String): TicketMetaEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: TicketMetaEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: ArrayList<TicketMetaEntity>)

    /**
     * Rows are matched by primary key; entities with no matching row change nothing.
     */
    @Update
    suspend fun updateAll(list: ArrayList<TicketMetaEntity>)

    /**
     * Both values must match, so a row with this meta id under another purchase id stays.
     */
    @Query("DELETE FROM ticket_meta WHERE purchase_id = :purchaseId AND meta_id = :metaId")
    suspend fun deleteByMetaId(metaId: Long, purchaseId: String)

    @Query("DELETE FROM ticket_meta")
    suspend fun clear()

    @Query("SELECT * FROM ticket_meta WHERE meta_id = :id")
    fun observeAllByMetaId(id: Long): Flow<List<TicketMetaEntity>>

    @Query("SELECT * FROM ticket_meta")
    fun observeAllEntries(): Flow<List<TicketMetaEntity>>

    /**
     * Room's invalidation works per table, so this re-emits after any ticket_meta write, even when
     * this meta id's count is unchanged.
     */
    @Query("SELECT count(*) FROM ticket_meta WHERE meta_id = :id")
    fun observeCountByMetaId(id: Long): Flow<Int>

    /**
     * Only these two columns are read, so the entity's other fields get no values from the table.
     */
    @Query("SELECT DISTINCT meta_id, client_name FROM ticket_meta")
    suspend fun loadAll(): List<TicketMetaEntity>

    @Query("DELETE FROM `ticket_meta`")
    suspend fun deleteAll()

    @Query("SELECT * FROM ticket_meta WHERE meta_id = :metaId AND purchase_id = :purchaseId LIMIT 1")
    suspend fun getByMetaId(metaId: Long, purchaseId: String): TicketMetaEntity?

    @Query("SELECT DISTINCT purchase_id, meta_id, client_name FROM ticket_meta WHERE meta_id = :id")
    fun observeDistinctByMetaId(id: Long): Flow<List<TicketMetaEntity>>

    @Query("SELECT * FROM ticket_meta WHERE meta_id = :id LIMIT 1")
    fun observeFirstByMetaId(id: Long): Flow<TicketMetaEntity?>

    /**
     * DESC with LIMIT 1 gives the newest row by created, and null when the meta id has no rows.
     */
    @Query("SELECT * FROM ticket_meta WHERE  meta_id = :id ORDER BY created DESC LIMIT 1")
    fun observeLatestByMetaId(id: Long): Flow<TicketMetaEntity?>

    /**
     * Same rows as observeAllByMetaId, but ordered oldest first by created.
     */
    @Query("SELECT * FROM ticket_meta WHERE meta_id = :id ORDER BY created ASC")
    fun observeAll(id: Long): Flow<List<TicketMetaEntity>>

    @Query("SELECT * FROM ticket_meta WHERE purchase_id = :id LIMIT 1")
    fun observeById(id: String): Flow<TicketMetaEntity>

    /**
     * The bound is inclusive: a row whose created equals since is returned.
     */
    @Query("SELECT * FROM ticket_meta WHERE meta_id = :id AND created >= :since ORDER BY created ASC")
    suspend fun getByMetaIdAndRange(id: Long, since: Long): List<TicketMetaEntity>

    // Stores one entry per distinct meta id and client name.
    @Transaction
    suspend fun fetchTicketMeta(
        currentPurchaseId: String,
        isFromInspection: Boolean,
        isCancellationEnabled: Boolean,
        isFirstTicketInCertificate: Boolean
    ) {
        // Running inside the transaction, the read and the insert below see the same table state.
        val allLoaded = loadAll();

        val loaded = allLoaded.map {
            TicketMetaEntity(
                    purchaseId = it.purchaseId,
                    clientName = it.clientName
            )
        }

        // REPLACE overwrites rows whose key is already present instead of failing.
        insertAll(loaded as ArrayList<TicketMetaEntity>)
    }
}
