/*
 * Serializable line filter entry holding a key, a name, a list of time filters and an optional
 * push id.
 */
package app.push.filter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * pushId is mutable and defaults to null, so input without "Id" still decodes and the id can be
 * set later.
 */
@Serializable
@SerialName("net.belteria.push.data.NotificationLine")
data class NotificationLine(
    @SerialName("Key")
    val key: String,
    @SerialName("Name")
    val name: String,
    @SerialName("Times")
    val times: List<TimeFilter>,
    @SerialName("Id")
    var pushId: Long? = null
)
