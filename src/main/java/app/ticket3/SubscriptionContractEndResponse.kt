/*
 * Reply naming a ticket and its subscription contract end date, with an error under the Error key.
 */
package app.ticket3

import app.backend2.ResponseError
import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionContractEndResponse(
    @SerialName("TicketName")
    val ticketName: String? = null,
    @SerialName("SubscriptionContractEndDate")
    @Serializable(Iso8601DateTimeSerializer::class)
    val subscriptionContractEndDate: Length? = null,
    @SerialName("Error")
    val error: ResponseError?
)
