/*
 * Declares the Room access object for the ticket table, where rows are read and deleted by
 * purchase_id. Single reads return at most one row, and observeById returns a Flow that Room
 * re-runs when the table changes.
 */
package de.rendavia.mticket.peer.ticket

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import de.rendavia.mticket.model.ticket.BaseTicketEntity
import kotlinx.coroutines.flow.Flow

@Suppress("unused")
@Dao
interface TicketMetaDao {

    /**
     * Returns null when no row has this purchase id; LIMIT 1 keeps one row if several share it.
     */
    @Query("SELECT * FROM ticket WHERE purchase_id = :id LIMIT 1")
    suspend fun getById(id: String): BaseTicketEntity?;

    suspend fun updateAll(ids: ArrayList<String>);

    suspend fun countById(id: String): Int;

    @Insert
    suspend fun insert(entity: BaseTicketEntity)
    @Insert
    suspend fun insertAll(list: List<BaseTicketEntity>)

    @Query("DELETE FROM ticket WHERE purchase_id = :id")
    suspend fun deleteById(id: String)

    @Query("DELETE FROM ticket")
    suspend fun deleteAll()

    /**
     * Returns the number of removed rows.
     */
    @Query("DELETE FROM ticket WHERE purchase_id IN (:purchaseIds)")
    suspend fun deleteByPurchaseIds(purchaseIds: List<String>): Int

    /**
     * Emits null while no row matches, so a deleted ticket reaches collectors as null.
     */
    @Query("SELECT * FROM ticket WHERE purchase_id = :purchaseId LIMIT 1")
    fun observeById(purchaseId: String): Flow<BaseTicketEntity?>
}
