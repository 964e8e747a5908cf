/*
 * Holds one ticket's prices and quotas, decoded from serialized data whose capitalized keys map to
 * fields through SerialName.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a missing key decodes to null, 0 or 0.0 instead of failing.
 */
@Serializable
data class PurchaseQuotaTicket (
    @SerialName("TicketId") val ticketId : String? = null,
    @SerialName("TicketNum") val ticketNum : Int = 0,
    @SerialName("GrossPrice") val grossPrice : Double = 0.0,
    @SerialName("NetPrice") val netPrice : Double = 0.0,
    @SerialName("AllowedQuota") val allowedQuota : Int = 0,
    @SerialName("AvailableQuota") val availableQuota : Int = 0,
)
