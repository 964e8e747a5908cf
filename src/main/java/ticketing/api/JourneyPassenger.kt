/*
 * One passenger of a journey; input without AppliedDiscountCode decodes to that property's
 * default.
 */
package ticketing.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class JourneyPassenger(
    @SerialName("PassengerType")
    val passengerType: Int,
    @SerialName("AppliedDiscountCode")
    val appliedDiscountCode: String = ""
)
