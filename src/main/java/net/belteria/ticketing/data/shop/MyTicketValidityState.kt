/*
 * Three validity states for a ticket, each with a distinct power-of-two integer.
 */
package net.belteria.ticketing.data.shop

enum class MyTicketValidityState(val value: Int) {
    ACTIVE(1),
    HISTORIC(2),
    FUTURE(4)
}
