package de.rendavia.mticket.model.ticketuser

import kotlinx.coroutines.flow.Flow

/**
 * Exposes TicketUser models rather than database entities.
 */
interface TicketUserRepository {

    fun getAll(): Flow<List<TicketUser>>

    suspend fun get(id: Long): TicketUser?

    suspend fun getByData(data: HashMap<String, String>): TicketUser?

    /**
     * Returns the user as stored, with the id of its row.
     */
    suspend fun save(user: TicketUser): TicketUser

    suspend fun delete(user: TicketUser)

}
