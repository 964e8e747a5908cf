/*
 * Serializable row with optional background content, a height and an ordered list of column
 * contents.
 */
package ticket.header

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.ticket.common.HeaderRowDto")
data class HeaderRowDto(
    val background: HeaderContentDto?,
    val height: Int,
    val columns: List<HeaderContentDto>
)
