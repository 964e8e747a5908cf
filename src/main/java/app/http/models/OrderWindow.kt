/*
 * Maps one JSON order window with capitalized keys onto properties; no property has a default, so
 * every key must be present for decoding to succeed.
 */
package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.http.models.OrderWindow.OrderWindow")
data class OrderWindow(
    @SerialName("Id")
    val id: Long,
    @SerialName("Start")
    val start: String,
    @SerialName("Days")
    val days: Int,

    @SerialName("Active")
    val active: Boolean,
)
