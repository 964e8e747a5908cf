/*
 * Serializable label-value pair, constructed only within the module; getValue exposes value, which
 * may be null.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.TicketClass")
data class TicketClass internal constructor(
    private var label: String? = null,
    private var value: String? = null,
) {
    fun getValue() = value
}
