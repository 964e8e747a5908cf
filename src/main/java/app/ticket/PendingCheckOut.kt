/*
 * Serializable pair of a time value and the stop of a check-out, under a fixed serial name.
 */
package app.ticket

import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.PendingCheckOut")
data class PendingCheckOut(
    val dateTime: Length,
    val stop: Stop
)
