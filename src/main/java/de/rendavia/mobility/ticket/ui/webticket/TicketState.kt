package de.rendavia.mobility.ticket.ui.webticket

/**
 * Four ticket states; declaration order sets each ordinal, with VALID at zero.
 */
enum class TicketState {
    VALID,
    WARN,
    FUTURE,
    INVALID,
}
