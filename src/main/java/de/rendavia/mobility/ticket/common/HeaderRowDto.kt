package de.rendavia.mobility.ticket.common

import kotlinx.serialization.Serializable

/**
 * One row of the header layout: an optional background, its height and the contents of its
 * columns.
 */
@Serializable
public data class HeaderRowDto(
    public val background: HeaderContentDto?,
    public val height: Int,
    public val columns: List<HeaderContentDto>,
)
