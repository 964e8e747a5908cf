/*
 * Wraps three booking-on-demand calls to HTTP.BookingOnDemand: listing trips from a minimum date,
 * adding a trip and deleting one by id. Each method turns the returned Result into a Pair of value
 * and error. Every method logs a trace line and passes the token and request parameters through
 * unchanged. The class keeps no state between calls apart from its logger, so the methods can be
 * called in any order.
 */
package net.belteria.personalization.util

import net.belteria.common.error.BelteriaError
import net.belteria.common.logger.Logging
import net.belteria.personalization.data.BookingOnDemandTrip
import net.belteria.personalization.data.MainRequestParameters
import net.belteria.personalization.http.HTTP

class BookingOnDemandTripsManager {


    private val logger = Logging.logger("PersonalizationLib")

    suspend fun requestBookingOnDemandTrips(
        token: String,
        minDate: String,
        mainRequestParameters: MainRequestParameters
    ): Pair<List<BookingOnDemandTrip>?, BelteriaError?> {

        logger.trace("BookingOnDemandTripsManager") { "Requesting booking on demand trips" }

        val result = HTTP.BookingOnDemand.get(
            mainRequestParameters,
            token,
            minDate
        )
        // On failure the first slot is null and the error comes from the ErrorException inside the
        // Result. On success the error slot is null.
        return Pair(
            result.getOrNull(),
            if (result.isSuccess) null else (result.exceptionOrNull() as ErrorException).error
        )
    }

    suspend fun addBookingOnDemandTrip(
        token: String,
        bookingOnDemandTrip: BookingOnDemandTrip,
        mainRequestParameters: MainRequestParameters
    ): Pair<BookingOnDemandTrip?, BelteriaError?> {

        logger.trace("BookingOnDemandTripsManager") { "Adding booking on demand trip" }

        val result = HTTP.BookingOnDemand.add(
            mainRequestParameters,
            token,
            bookingOnDemandTrip
        )
        return Pair(
            result.getOrNull(),
            if (result.isSuccess) null else (result.exceptionOrNull() as ErrorException).error
        )
    }

    suspend fun deleteBookingOnDemandTrip(
        token: String,
        tripId: String,
        mainRequestParameters: MainRequestParameters
    ): Pair<Boolean, BelteriaError?> {

        logger.trace("BookingOnDemandTripsManager") { "Deleting booking on demand trip" }

        val result = HTTP.BookingOnDemand.delete(
            mainRequestParameters,
            token,
            tripId
        )
        // Unlike the other two methods, this one reports success as the Boolean itself, so a
        // failed delete yields false together with its error.
        return Pair(
            result.isSuccess,
            if (result.isSuccess) null else (result.exceptionOrNull() as ErrorException).error
        )
    }
}
