/*
 * Records one log string per named shop processing step plus a total, as a kotlinx serializable
 * data class whose camelCase properties map to PascalCase JSON keys.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A key absent from the JSON decodes to the empty-string default, while an explicit JSON null
 * decodes to null.
 */
@Serializable
data class LogMessage(
    @SerialName("GetDBData")
    val getDBData: String? = "",
    @SerialName("CustomerInfoByPaymentProvider")
    val customerInfoByPaymentProvider: String? = "",
    @SerialName("JourneyTicketGeneration")
    val journeyTicketGeneration: String? = "",
    @SerialName("TicketGeneration")
    val ticketGeneration: String? = "",
    @SerialName("VoucherStatus")
    val voucherStatus: String? = "",
    @SerialName("Payment")
    val payment: String? = "",
    @SerialName("SaveDataInDB")
    val saveDataInDB: String? = "",
    @SerialName("TotalTime")
    val totalTime: String? = ""
)
