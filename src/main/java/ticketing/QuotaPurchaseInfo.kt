/*
 * Serializable record of one charging ticket, with its quota figures and the price and number of
 * charges.
 */
package ticketing

import ticketing.data.TicketDetail
import kotlinx.serialization.Serializable

@Serializable
data class QuotaPurchaseInfo(
    val chargingTicketName: String,
    val chargingTicketId: String,
    val chargingTicketDetails: TicketDetail,
    val requiredQuota: Int = -1,
    val remainingQuota: Int = -1,
    val requiredNumberOfCharges: Int = 0,
    val pricePerCharge: Price
)
