/*
 * Sealed marker for header content; every element can also fill a TicketHeaderSlot.
 */
package de.rendavia.mobility.ticket.api

sealed interface TicketHeaderElement : TicketHeaderSlot
