package app.trip2

import app.validity.TicketBundle
import kotlinx.coroutines.flow.Flow

interface TripRepository {

    /**
     * Removes all stored trips with no filter.
     */
    suspend fun deleteAllTrips()

    /**
     * Returns a [Flow] with a [List] of all trips where [TicketBundle.validTo] is at [time] or after.
     */
    fun getUnexpiredTrips(time: Long): Flow<List<TicketBundle>>

    /**
     * Returns a [Flow] with a [List] of all trips where [TicketBundle.validTo] is before [time].
     */
    fun getExpiredTrips(time: Long): Flow<List<TicketBundle>>

    /**
     * Returns null when no trip has this id.
     */
    suspend fun loadTripById(id: Long): TicketBundle?

}
