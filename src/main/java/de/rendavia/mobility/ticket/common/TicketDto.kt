/*
 * Carries decoded ticket data: optional type, header, string-keyed images, styles and page
 * strings.
 */
package de.rendavia.mobility.ticket.common

import kotlinx.serialization.Serializable

/**
 * A missing type decodes as null and missing images as an empty map; header, styles and pages are
 * required.
 */
@Serializable
data class TicketDto(
    val type: String? = null,
    val header: HeaderDto,
    val images: Map<String, String> = mapOf(),
    val styles: StylesDto,
    val pages: List<String>,
)
