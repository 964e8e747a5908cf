package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This class represents the quota ticket info.
 */
@Serializable
@Suppress("PropertyName")
data class QuotaTicketInfo(
    @SerialName("QuotaType")
    val quotaType: Int = 0,

    @SerialName("TicketName")
    val ticketName: String = "",

    @SerialName("BasicTicketId")
    val basicTicketId: String = "",

    @SerialName("QuotaCredit")
    val quotaCredit: Int = 0
)
