/*
 * Defines the request body and reply shape for ending a subscription contract, with kotlinx
 * serialization mapping each property to a capitalised wire key.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class SubscriptionContractEndRequest {

    @Serializable
    data class Payload(
            @SerialName("TicketClass")
            val ticketClass: String = ""
    )

    /**
     * The end date is decoded through ISO8601DateTimeSerializer. Unlike the other properties,
     * error has no default, so decoding treats "Error" as a required key.
     */
    @Serializable
    data class Response(
            @SerialName("TicketName")
            val ticketName: String? = null,

            @Serializable(with = ISO8601DateTimeSerializer::class)
            @SerialName("SubscriptionContractEndDate")
            val subscriptionContractEndDate: DateTime? = null,

            @SerialName("Error")
            override val error: ResponseError?
    ): IResponse
}
