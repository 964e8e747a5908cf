package net.belteria.ticketing

import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.TicketDetail

/**
 * Contains information for the user to purchase more quotas.
 *
 * @property chargingTicketName Name of the ticket class a quota is purchased for.
 * @property chargingTicketId ID of the ticket class the quota is purchased for.
 * @property chargingTicketDetails Object which provides access to the details of the ticket class
 * for which the quota is purchased.
 * @property requiredQuota Quota required to use the product. Defaults to `-1`.
 * @property remainingQuota Value containing the remaining number of current ticket quotas. Defaults
 * to `-1`.
 * @property requiredNumberOfCharges How many charges of the given ticket class the user needs to purchase.
 * @property pricePerCharge Object containing information about the price per charge.
 */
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
