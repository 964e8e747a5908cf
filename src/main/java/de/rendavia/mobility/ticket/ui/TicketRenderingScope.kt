/*
 * Dagger scope tying scoped bindings to one TicketRenderingComponent instance.
 */
package de.rendavia.mobility.ticket.ui

import javax.inject.Scope

@Scope
annotation class TicketRenderingScope
