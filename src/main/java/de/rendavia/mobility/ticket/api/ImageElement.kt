/*
 * A header element that shows a single image from ImageData.
 */
package de.rendavia.mobility.ticket.api

data class ImageElement(
    val image: ImageData,
) : TicketHeaderElement
