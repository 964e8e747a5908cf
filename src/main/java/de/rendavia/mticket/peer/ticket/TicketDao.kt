/*
 * Room DAO for the tickets table, addressed by purchaseIdentifier. Reads come as one-shot suspend
 * calls or as a Flow, and the bulk deletes differ in which group rows they spare.
 */
package de.rendavia.mticket.peer.ticket

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import de.rendavia.mticket.model.ticket.BaseTicketEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface TicketDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(ticket: BaseTicketEntity)

    /**
     * Removes every row with this purchaseIdentifier, whether template or not.
     */
    @Query("DELETE FROM tickets WHERE purchaseIdentifier = :purchaseIdentifier")
    suspend fun deleteAztecContent(purchaseIdentifier: String)

    /**
     * Returns the deleted row count, so zero means no template row matched.
     */
    @Query("DELETE FROM tickets WHERE purchaseIdentifier = :purchaseIdentifier AND isTemplate")
    suspend fun deleteTemplate(purchaseIdentifier: String): Int

    @Query("SELECT * FROM tickets WHERE purchaseIdentifier = :id LIMIT 1")
    suspend fun getTicketById(id: String): BaseTicketEntity?

    @Query("SELECT * FROM tickets WHERE purchaseIdentifier = :id LIMIT 1")
    fun getTicketByIdAsFlow(id: String): Flow<BaseTicketEntity?>

    @Query("DELETE FROM tickets WHERE isGroupTicket = 0 AND isGroupTicketChild = 0 AND purchaseIdentifier IN (:purchaseIds)")
    suspend fun deleteAll(purchaseIds: List<String>)

    /**
     * Unlike deleteAll, this also deletes group ticket children; only the group tickets themselves
     * are kept.
     */
    @Query("DELETE FROM tickets WHERE isGroupTicket = 0 AND purchaseIdentifier IN (:purchaseIds)")
    suspend fun deleteByPurchaseIds(purchaseIds: List<String>): Int
}
