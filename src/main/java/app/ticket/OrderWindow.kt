/*
 * A serializable order window holding an id, an unparsed start string, a day count and an active
 * flag.
 */
package app.ticket

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.OrderWindow")
data class OrderWindow(
    val id: Long,
    val start: String,
    val days: Int,
    val active: Boolean
)
