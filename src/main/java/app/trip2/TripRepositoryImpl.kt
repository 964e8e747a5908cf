/*
 * Adapts TripDao to TicketBundle models. Reads convert each TripEntity by turning its millisecond
 * bounds into Date values and parsing the tickets JSON with the shared Gson. saveTrips does the
 * reverse before a replacing insert. The flows map every list the DAO emits, so they emit exactly
 * when the DAO's flows do.
 */
package app.trip2

import app.validity.TicketBundle
import de.rendavia.mticket.common.GsonFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.util.Date

class TripRepositoryImpl(private val dao: TripDao) : TripRepository {

    /**
     * A null bound stays null. The tickets string must be a JSON array of strings: ["a","b"] gives
     * a list of two elements, and malformed JSON makes Gson throw.
     */
    private fun entityToModel(entity: TripEntity): TicketBundle {
        return with(entity) {
            TicketBundle(
                id,
                name,
                description,
                validFrom?.let { Date(it) },
                validTo?.let { Date(it) },
                validityText,
                GsonFactory.getGson().fromJson(this.tickets, Array<String>::class.java).toList())
        }
    }

    override suspend fun deleteAllTrips() {
        dao.deleteAllTrips()
    }

    override fun getExpiredTrips(time: Long): Flow<List<TicketBundle>> {
        // The conversion runs on every emission, so each new list is fully rebuilt.
        return dao.getExpiredTrips(time).map { trips -> trips.map { element -> entityToModel(element) } }
    }

    override suspend fun loadTripById(id: Long): TicketBundle? {
        return dao.getTripById(id)?.let { entityToModel(it) }
    }

    override fun getUnexpiredTrips(time: Long): Flow<List<TicketBundle>> {
        return dao.getUnexpiredTrips(time).map { trips -> trips.map { element -> entityToModel(element) } }
    }

    /**
     * The reverse of entityToModel: Date.time gives the milliseconds that the time queries compare
     * against. A null name makes !! throw during mapping, before anything is inserted.
     */
    suspend fun saveTrips(trips: List<TicketBundle>) {
        dao.insertTrips(trips.map { element ->
            TripEntity(
                element.getBundleId(),
                element.name!!,
                element.description,
                element.validFrom?.time,
                element.validTo?.time,
                element.validityText,
                GsonFactory.getGson().toJson(element.tickets))
        })
    }

}
