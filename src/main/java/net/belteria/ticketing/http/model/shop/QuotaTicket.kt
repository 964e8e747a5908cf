/*
 * Describes a JSON reply that holds QuotaData entries and an Error, exposed through IResponse.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class QuotaTicket {
    /**
     * A missing QuotaData key decodes to null rather than an empty list.
     */
    @Serializable
    data class Response(
        @SerialName("QuotaData")
        val quotaTicketInfos: List<QuotaTicketInfo>? = null,
        @SerialName("Error")
        override val error: ResponseError?
    ): IResponse
}
