/*
 * Sealed choice between a header element with padding and an empty spacer; both take a rowWeight
 * defaulting to 1.
 */
package de.rendavia.mobility.ticket.api

sealed class TicketHeaderColumn {
    data class Element(
        val element: TicketHeaderElement,
        val rowWeight: Int = 1,
        val padding: Padding = Padding.NONE,
    ) : TicketHeaderColumn() {
        init {
            // Zero passes; a negative value makes the constructor throw IllegalArgumentException.
            require(rowWeight >= 0) { "rowWeight must be >= 0" }
        }
    }

    data class Spacer(val rowWeight: Int = 1) : TicketHeaderColumn() {
        init {
            require(rowWeight >= 0) { "rowWeight must be >= 0" }
        }
    }
}
