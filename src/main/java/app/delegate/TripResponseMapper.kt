/*
 * Turns a check-out response into CheckOutData for a given trip id and screen. The origin comes
 * from the first leg, the destination from the last leg, and the times from the first departure
 * and the last arrival. DistanceMapper reuses BaseMapper and replaces only the price.
 */
package app.delegate

import app.http.models.CheckOutResponse
import app.http.models.RequestContext
import app.ticket.CheckOutData
import app.ticket.Stop

interface TripResponseMapper {
    fun mapResponse(
        response: CheckOutResponse,
        tripId: String,
        checkOutType: RequestContext.Screen,
    ): CheckOutData

    object BaseMapper : TripResponseMapper {
        override fun mapResponse(
            response: CheckOutResponse,
            tripId: String,
            checkOutType: RequestContext.Screen,
        ): CheckOutData {
            val mappedTrip = response.trip
            val legs = mappedTrip.legs

            // first() and last() throw when the response has no legs; with one leg, both refer to
            // the same leg.
            val firstLeg = legs.first()
            val lastLeg = legs.last()

            // set information about trip
            val from = Stop(
                name = firstLeg.origin,
                globalId = firstLeg.originId
            )
            // The destination is set only when the last leg has both a name and an id; otherwise
            // it stays null.
            val to = if (lastLeg.destination != null && lastLeg.destinationId != null) Stop(
                name = lastLeg.destination,
                globalId = lastLeg.destinationId
            ) else null

            // Types at these ordinals are check-outs, all others check-ins
            val isCheckIn = when (checkOutType.ordinal) {
                // This depends on the declaration order of the Screen constants, so inserting or
                // reordering constants changes the result. Ordinal 13 gives false, ordinal 3 gives
                // true.
                0, 1, 2, 13, 14, 15 -> false
                else -> true
            }

            val orderId = response.ticketOrderId

            return CheckOutData(
                isForcedCheckOut = isCheckIn,
                tripId = tripId,
                ticketOrderId = orderId,
                origin = from,
                destination = to,
                checkInTime = firstLeg.departure,
                checkOutTime = lastLeg.arrival,
                price = mappedTrip.price,
                priceCap = mappedTrip.priceCap,
                refund = mappedTrip.refund,
                discounts = response.detailedPricing?.discounts ?: listOf()
            )
        }
    }

    object DistanceMapper : TripResponseMapper {
        override fun mapResponse(
            response: CheckOutResponse,
            tripId: String,
            checkOutType: RequestContext.Screen
        ) = BaseMapper.mapResponse(response, tripId, checkOutType).copy(price = response.detailedPricing?.price ?: 0.0)
    }
}
