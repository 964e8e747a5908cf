/*
 * Room access to baseticketentity rows keyed by ticket_id. It can insert, update, look up, count,
 * observe and delete them.
 */
package de.rendavia.mticket.peer.ticket

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import de.rendavia.mticket.model.ticket.BaseTicketEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TicketMetaDao {

    /**
     * With ABORT, a row whose key already exists makes the insert fail instead of replacing it.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(item: BaseTicketEntity)

    /**
     * One conflicting item fails the whole call under ABORT.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertAll(item: List<BaseTicketEntity>)

    @Update
    suspend fun updateAll(item: ArrayList<BaseTicketEntity>)

    @Query("SELECT * FROM baseticketentity WHERE ticket_id = :id")
    suspend fun getById(id: String): BaseTicketEntity

    @Query("SELECT COUNT(*) from baseticketentity WHERE ticket_id = :id")
    suspend fun countById(id: String): Int

    /**
     * Emits null while no matching row exists and emits again when the table changes.
     */
    @Query("SELECT * from baseticketentity WHERE ticket_id = :id")
    fun observeById(id: String): Flow<BaseTicketEntity?>

    @Query("DELETE FROM baseticketentity WHERE ticket_id = :id")
    suspend fun deleteById(id: String)

}
