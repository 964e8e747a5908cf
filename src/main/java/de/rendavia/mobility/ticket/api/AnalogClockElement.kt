package de.rendavia.mobility.ticket.api

/**
 * Represents an analog clock element within a ticket.
 *
 * @property color The color of the clock.
 */
data class AnalogClockElement(val color: Long) : TicketHeaderElement
