/*
 * Describes a check-out for display: screen type, time, stop and notification, as a serializable
 * record.
 */
package app.ticket

import app.device.Iso8601DateTimeSerializer
import app.http.models.RequestContext.Screen
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * dateTime is encoded through Iso8601DateTimeSerializer.
 */
@Serializable
@SerialName("net.belteria.cibo.CheckOutInfo")
data class CheckOutInfo(
    val type: Screen,
    val dateTime: @Serializable(Iso8601DateTimeSerializer::class) Length,
    val stop: Stop,
    val notification: Notification2
)
