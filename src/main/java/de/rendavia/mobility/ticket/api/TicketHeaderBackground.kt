/*
 * Sealed marker type, so each background variant is declared within this package and module.
 */
package de.rendavia.mobility.ticket.api

sealed interface TicketHeaderBackground
