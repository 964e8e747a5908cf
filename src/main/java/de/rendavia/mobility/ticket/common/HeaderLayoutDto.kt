package de.rendavia.mobility.ticket.common

import kotlinx.serialization.Serializable

/**
 * Header layout describing the central header contents like background and rows of content
 *
 * @param rows content displayed in each row in the header
 * @param background content in the background of the header
 * @param overlay whether the header is overlaid
 */
@Serializable
public data class HeaderLayoutDto(
    public val background: HeaderContentDto?,
    public val overlay: Boolean = false,
    public val rows: List<HeaderRowDto>?,
) {
    /**
     * Empty companion lets extension functions be declared on the type itself.
     */
    public companion object
}
