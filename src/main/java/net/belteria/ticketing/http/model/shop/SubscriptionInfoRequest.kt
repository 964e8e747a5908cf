/*
 * Describes the JSON sent and received for a subscription lookup. A Payload naming a ticket class
 * goes out. A Response comes back with three optional timestamps and an error. Each property maps
 * to a capitalized JSON key, and the dates are read and written through ISO8601DateTimeSerializer.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class SubscriptionInfoRequest {
    @Serializable
    data class Payload(
        @SerialName("TicketClass")
        val ticketClass: String = "",
    )

    /**
     * Any date key that is absent decodes to null, while error fulfils the IResponse contract.
     */
    @Serializable
    data class Response(
        @Serializable(with = ISO8601DateTimeSerializer::class)
        @SerialName("TerminationDate")
        val terminationDate: DateTime? = null,

        @Serializable(with = ISO8601DateTimeSerializer::class)
        @SerialName("BarcodeGenerateDate")
        val barcodeGenerateDate: DateTime? = null,

        @Serializable(with = ISO8601DateTimeSerializer::class)
        @SerialName("BillingDate")
        val billingDate: DateTime? = null,

        @SerialName("Error")
        override val error: ResponseError?,
    ) : IResponse
}
