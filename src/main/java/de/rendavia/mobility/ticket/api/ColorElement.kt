package de.rendavia.mobility.ticket.api

/**
 * Represents a color element, usable as header element or header background.
 *
 * @property color The color of the element.
 */
data class ColorElement(val color: Long) : TicketHeaderElement, TicketHeaderBackground
