/*
 * Holds one quota ticket entry mapped to PascalCase JSON keys; any absent key decodes to zero or
 * an empty string.
 */
package app.ticket3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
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
