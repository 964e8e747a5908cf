/*
 * Serializable record that places header content in five slots. Background has no default and must
 * be supplied, while left, top, right and bottom default to the empty content object but also
 * accept explicit nulls.
 */
package ticket.header

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.ticket.common.HeaderCompilationDto")
public data class HeaderCompilationDto(
    val background: HeaderContentDto?,
    val left: HeaderContentDto? = HeaderContentDto.EmptyHeaderContentDto,
    val top: HeaderContentDto? = HeaderContentDto.EmptyHeaderContentDto,
    val right: HeaderContentDto? = HeaderContentDto.EmptyHeaderContentDto,
    val bottom: HeaderContentDto? = HeaderContentDto.EmptyHeaderContentDto,
)
