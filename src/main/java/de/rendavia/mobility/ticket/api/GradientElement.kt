/*
 * A color gradient along one axis, usable as a header element or a header background.
 */
package de.rendavia.mobility.ticket.api

data class GradientElement(
    val colors: List<Long>,
    val direction: Direction
) : TicketHeaderElement, TicketHeaderBackground {

    enum class Direction {
        HORIZONTAL,
        VERTICAL
    }
}
