package app.ticket3

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @field since Last updated datetime of the orders
 * */
@Serializable
data class OrderModifiedPayload (
    @SerialName("Since") @Serializable(with = Iso8601DateTimeSerializer::class) var since: Length
)
