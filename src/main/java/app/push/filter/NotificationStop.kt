/*
 * Serializable stop filter entry with a key, a name, its time filters and a nullable push id
 * encoded as "Id".
 */
package app.push.filter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only pushId is a var; its null default makes the field optional when decoding.
 */
@Serializable
@SerialName("net.belteria.push.data.NotificationStop")
data class NotificationStop(
    @SerialName("Key")
    val key: String,
    @SerialName("Name")
    val name: String,
    @SerialName("Times")
    val times: List<TimeFilter>,
    @SerialName("Id")
    var pushId: Long? = null
)
