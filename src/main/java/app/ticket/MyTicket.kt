/*
 * Holds a ticket as a serializable value and builds it from the HTTP Ticket model. fromResponse
 * copies each scalar field directly and, when the response carries pricing, rebuilds it as a
 * TicketPricing whose order windows are converted one by one into TicketPriceOrderWindow. A null
 * pricing stays null, while a null window list becomes an empty list.
 */
package app.ticket

import app.http.models.Ticket
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("ConstructorParameterNaming")
@Serializable
@SerialName("net.belteria.cibo.MyTicket")
data class MyTicket(
    val id: Long,
    val origin: String?,
    val departure: String?,
    val destination: String?,
    val arrival: String?,
    val price: Double,
    val refund: Double,
    val pricing: TicketPricing? = null,
    val tripId: String?,
    val orderStatus: Int,
    val numAdults: Int,
    val numChildren: Int,
    val numBikes: Int,
) {

    /**
     * The internal companion keeps the factory out of the public API, although MyTicket itself is
     * public.
     */
    internal companion object {
        @JvmSynthetic
        internal fun fromResponse(response: Ticket) = MyTicket(
            id = response.id,
            origin = response.origin,
            departure = response.departure,
            destination = response.destination,
            arrival = response.arrival,
            price = response.price,
            refund = response.refund,
            pricing = response.pricing?.let {
                // TicketPricing copies the response pricing field by field under matching names,
                // so a field added on one side needs a matching change here.
                TicketPricing(
                    fixPrice = it.fixPrice,
                    demandRate = it.demandRate,
                    priceLevel = it.priceLevel,
                    price = it.price,
                    travelKilometer = it.travelKilometer,
                    kilometer = it.kilometer,
                    kilometerRounded = it.kilometerRounded,
                    kilometerAccumulated = it.kilometerAccumulated,
                    distancePrice = it.distancePrice,
                    priceOrderWindow = it.priceOrderWindow?.map { orderWindow ->
                        orderWindow?.let {
                            // Inside let, it is the same object as orderWindow, so all thirteen
                            // arguments come from one window; they are positional and must follow
                            // the constructor's parameter order. A null entry in the list makes
                            // let return null, and the !! then throws NullPointerException,
                            // aborting the whole conversion.
                            TicketPriceOrderWindow(
                                orderWindow.duration,
                                orderWindow.trips,
                                orderWindow.price,
                                orderWindow.priceLevel,
                                orderWindow.priceLevelCap,
                                orderWindow.cap,
                                orderWindow.accumulative,
                                orderWindow.owID,
                                orderWindow.owStart,
                                it.priceGuarantee,
                                it.discountLevel,
                                it.priceReduction,
                                it.pricePRReduction,
                            )
                        }!!
                    }.orEmpty(),

                    costFirst = it.costFirst,
                    numberFirst = it.numberFirst,
                    costBike = it.costBike,
                    numberBike = it.numberBike,
                    costChild = it.costChild,
                    numberChild = it.numberChild,
                    additionalPrice = it.additionalPrice,
                    priceCalculationType = it.priceCalculationType,
                    prFixPriceDiscount = it.prFixPriceDiscount,
                )
            },
            tripId = response.tripId,
            orderStatus = response.orderStatus,
            numAdults = response.numAdults,
            numChildren = response.numChildren,
            numBikes = response.numBikes,
        )
    }

}
