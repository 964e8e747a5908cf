/*
 * Turns the storage section named season_ticket into SeasonTicket objects, using each item's key
 * as the guid and parsing its value into a SeasonTicketConfig with fromJson. The list can be read
 * once on the IO dispatcher or as a flow that rebuilds it on every emission. Sync and delete are
 * passed straight to StorageRepository.
 */
package de.rendavia.mticket.fragment.seasonticketmanagement

import de.rendavia.mticket.model.seasonticket.SeasonTicket
import de.rendavia.mticket.model.seasonticket.SeasonTicketConfig
import de.rendavia.mticket.model.storage.StorageItem
import de.rendavia.mticket.peer.storage.StorageRepository
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class SeasonTicketRepositoryImpl @Inject constructor(
    private val coDispatchers: CoDispatchers,
    private val storageRepository: StorageRepository
) : SeasonTicketRepository {
    /**
     * A missing section makes the safe calls skip the loop, so the result is an empty list and
     * never null.
     */
    override suspend fun loadSeasonTickets(): List<SeasonTicket> = withContext(coDispatchers.io) {
        val seasonTicketList: MutableList<SeasonTicket> = mutableListOf()
        storageRepository.get("season_ticket")?.storageItems?.forEach {
            SeasonTicket().also { seasonTicket ->
                seasonTicket.guid = it.key
                seasonTicket.config = SeasonTicketConfig.fromJson(it.value)
                seasonTicketList.add(seasonTicket)
            }
        }
        seasonTicketList
    }

    override fun seasonTicketFlow(): Flow<List<SeasonTicket>> =
        storageRepository.getAsFlow("season_ticket").map {
            // A null emission becomes an empty list, so collectors never receive null.
            if (it != null) {
                val seasonTicketList: MutableList<SeasonTicket> = mutableListOf()
                it.storageItems.forEach { itOfMap ->
                    SeasonTicket().also { seasonTicket ->
                        seasonTicket.guid = itOfMap.key
                        seasonTicket.config = SeasonTicketConfig.fromJson(itOfMap.value)
                        seasonTicketList.add(seasonTicket)
                    }
                }
                seasonTicketList
            } else {
                emptyList<SeasonTicket>()
            }
        }

    override suspend fun syncRemoteSeasonTickets() {
        storageRepository.syncStorage()
    }

    override suspend fun delete(nameSeasonTicket: String, guid: String) {
        // This deletes from the storage named by the caller, not the fixed season_ticket section
        // that the reads use. The item is built with the guid as its key and an empty value.
        storageRepository.delete(
            nameSeasonTicket,
            StorageItem(guid, "")
        )
    }
}
