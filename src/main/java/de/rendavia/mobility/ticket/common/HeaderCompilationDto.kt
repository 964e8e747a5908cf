package de.rendavia.mobility.ticket.common

import kotlinx.serialization.Serializable

/**
 * This is the Dto that is used to describe the content to be shown in the background and in the 4
 * headers of a ticket-renderer.
 */
@Serializable
data class HeaderCompilationDto(
        val background: HeaderContentDto?,
        val left: HeaderContentDto? = HeaderContentDto.Inherit,
        val top: HeaderContentDto? = HeaderContentDto.Inherit,
        val right: HeaderContentDto? = HeaderContentDto.Inherit,
        val bottom: HeaderContentDto? = HeaderContentDto.Inherit
)
