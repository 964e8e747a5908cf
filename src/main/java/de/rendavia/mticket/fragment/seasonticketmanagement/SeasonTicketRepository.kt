package de.rendavia.mticket.fragment.seasonticketmanagement

import de.rendavia.mticket.model.seasonticket.SeasonTicket
import kotlinx.coroutines.flow.Flow

interface SeasonTicketRepository {
    /**
     * Loads all [SeasonTicket] from the storage.
     */
    suspend fun loadSeasonTickets(): List<SeasonTicket>

    /**
     * Emits the current season tickets again whenever the stored entry changes.
     */
    fun seasonTicketFlow(): Flow<List<SeasonTicket>>

    /**
     * Synchronizes the storage with the remote season tickets.
     */
    suspend fun syncRemoteSeasonTickets()

    /**
     * Deletes the [SeasonTicket] with the given guid from the storage with the given name.
     */
    suspend fun delete(nameSeasonTicket: String, guid: String)
}
