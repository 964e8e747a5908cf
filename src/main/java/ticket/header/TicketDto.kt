/*
 * Serializable ticket description with a timed header, styles, page strings, a string-keyed image
 * map and an optional type.
 */
package ticket.header

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.ticket.common.TicketDto")
data class TicketDto(

    val type: String? = null,
    val header: TimedHeaderDto,
    val images: Map<String, String> = mapOf(),
    val styles: StylesDto,
    val pages: List<String>
)
