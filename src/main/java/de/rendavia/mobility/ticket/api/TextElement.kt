package de.rendavia.mobility.ticket.api

/**
 * Data class for a text element used for processing and rendering text in the ticket header.
 */
data class TextElement(
    val text: CharSequence,
    val textProperties: TextProperties,
) : TicketHeaderElement
