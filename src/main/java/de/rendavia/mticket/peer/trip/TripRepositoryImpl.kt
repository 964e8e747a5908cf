/*
 * Repository that delegates each call to the injected dao and converts between the Trip model and
 * the stored entity. Flow results are converted list by list on every emission, and one-shot
 * results are converted once.
 */
package de.rendavia.mticket.peer.trip

import app.trip2.TripDao
import app.trip2.TripEntity
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.model.trip.Trip

import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class TripRepositoryImpl @Inject constructor(private val dao: TripDao) : TripRepository {

    override fun getUnexpiredTrips(timeNow: Long): Flow<List<Trip>> =
            dao.getUnexpiredTrips(timeNow).map { list -> list.map { toModel(it) } }

    override fun getExpiredTrips(timeNow: Long): Flow<List<Trip>> =
            dao.getExpiredTrips(timeNow).map { list -> list.map { toModel(it) } }

    override suspend fun getAll(): List<Trip> = dao.getAllTrips().map { toModel(it) }

    /**
     * Returns null without mapping when the dao finds no row for the id.
     */
    override suspend fun loadTripById(databaseId: Long): Trip? = dao.getTripById(databaseId)?.let { toModel(it) }

    /**
     * The whole list is converted before the single dao call, so a Trip that fails conversion
     * leaves nothing inserted.
     */
    override suspend fun insertAll(list: List<Trip>) = dao.insertTrips(list.map { toEntity(it) })

    override suspend fun deleteAll() = dao.deleteAllTrips()

    /**
     * Dates become their millisecond time, and null stays null. The name is asserted non-null with
     * !!, so a nameless Trip throws NullPointerException. Tickets are serialized to JSON with the
     * shared Gson instance.
     */
    private fun toEntity(trip: Trip): TripEntity = TripEntity(
            trip.databaseId,
            trip.name!!,
            trip.description,
            trip.validFrom?.time,
            trip.validTo?.time,
            trip.validityText,
            GsonUtils.getGson().toJson(trip.tickets)
    )

    /**
     * Reverses toEntity: Long values become Date, and the tickets JSON is parsed as a String array
     * and copied into a mutable list, so ["a","b"] gives a two-element list.
     */
    internal fun toModel(entity: TripEntity): Trip = Trip(
            entity.id,
            entity.name,
            entity.description,
            entity.validFrom?.let { Date(it) },
            entity.validTo?.let { Date(it) },
            entity.validityText,
            GsonUtils.getGson().fromJson(entity.tickets, Array<String>::class.java).toMutableList()
    )
}
