/*
 * Declares the store operations for ticket user entities. upsert is built on the protected insert
 * and update hooks: it tries the insert first and updates the existing row when that fails.
 */
package de.rendavia.mticket.model.ticketuser

import kotlinx.coroutines.flow.Flow

abstract class TicketUserDao {

    abstract fun getAll(): Flow<List<TicketUserEntity>>

    abstract suspend fun getById(id: Long): TicketUserEntity?

    abstract suspend fun getByData(data: String): TicketUserEntity?

    // inserts the user, falling back to an update when the row already exists
    open suspend fun upsert(ticketUser: TicketUserEntity): Long {
        val id = insertEntity(ticketUser)
        // An insert result of -1 leads to an update by the entity's own id, which is then
        // returned. For example, an existing entity with id 7 is updated and 7 is returned.
        return if (id != -1L) {
            id
        } else {
            updateEntity(ticketUser.id, ticketUser.data, ticketUser.hasIcon)
            ticketUser.id
        }
    }

    abstract suspend fun deleteById(id: Long)

    protected abstract suspend fun insertEntity(ticketUser: TicketUserEntity): Long

    protected abstract suspend fun updateEntity(id: Long, data: String, hasIcon: Boolean)

}
