package de.rendavia.mobility.ticket.api

/**
 * Represents an accelerometer image element within a ticket.
 *
 * @property image The [ImageData] of the image to be displayed.
 */
data class AccelerometerImageElement(val image: ImageData) : TicketHeaderElement
